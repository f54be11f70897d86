/*
 * Shows a full-screen translucent dialog with one edit box and a confirm button, and returns the
 * typed text through AndroidHelper.setEditTextDialogResult under the caller's input id. The
 * constructor only stores settings. onCreate builds the views, maps the integer mode, flag and
 * return-type codes to Android input types and IME options, attaches text watchers, and opens the
 * keyboard after a short delay. A global layout listener measures the keyboard from the visible
 * display frame, moves the edit box just above it, keeps the button's bottom level with the box,
 * and reports the height through AndroidHelper.onSoftInputShow. Input ends in completeInput: the
 * button or a non-newline editor action confirms it, while a touch reaching the dialog or the
 * keyboard closing cancels it.
 */
package com.obnetor.framework;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class EditBoxDialog extends Dialog
{
    /**
     * Records the arguments only; the views are built later in onCreate, so nothing here may touch
     * mInputEditText or mOkButton.
     */
    public EditBoxDialog(Context context, final String message, final int inputMode, final int inputFlag, final int returnType, final int maxLength,
                         final int inputId, final int color, final int x, final int y, final int w, final int h, final String okStr, final String cancelStr)
    {
        // The full-screen theme gives the window the whole display, which is what lets the layout
        // listener compare the visible frame against the screen height to find the keyboard.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        mMessage = message;
        mInputMode = inputMode;
        mInputFlag = inputFlag;
        mReturnType = returnType;
        mMaxLength = maxLength;
        mInputId = inputId;
        mColor = color;
        mX = x;
        mY = y;
        mW = w;
        mH = h;
        mOkStr = okStr;
        mCancelStr = cancelStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000));

        LinearLayout horizontalLayout = new LinearLayout(getContext());
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Registered before any view is added; it fires on every layout pass of the decor view,
        // including when the keyboard appears or hides, and stays attached until completeInput
        // removes it.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

        // Editbox
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mInputEditText = new EditText(getContext());
        mInputEditText.setBackgroundResource(RR.drawable_bg_edittext(getContext()));

        Typeface typeface = AndroidHelper.getTypeface();
        mInputEditText.setTypeface(typeface);

        // Weight 1 lets the edit box take whatever width the wrap-content button leaves in the
        // horizontal row.
        LinearLayout.LayoutParams editBoxParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        // At a density of 2.75, 10 dp becomes 28 px (27.5 rounded) and 25 dp becomes 69 px (68.75
        // rounded).
        editBoxParams.leftMargin = editBoxParams.rightMargin = convertDipsToPixels(10);
        editBoxParams.topMargin = convertDipsToPixels(25);

        horizontalLayout.addView(mInputEditText, editBoxParams);
        // Starting offset from the caller; updateEditPos overwrites it on the first layout pass.
        mInputEditText.setY(mY);

        // completeButton
        mOkButton = new Button(getContext());
        mOkButton.setTypeface(typeface);
        // An empty label falls back to a packaged string; okStr must not be null, since isEmpty is
        // called on it.
        if (!mOkStr.isEmpty()) {
            mOkButton.setText(mOkStr);
        } else {
            mOkButton.setText(RR.string_complete(getContext()));
        }
        mOkButton.setBackgroundResource(RR.drawable_button_blue(getContext()));
        mOkButton.setTextColor(Color.WHITE);
        mOkButton.setMinWidth(convertDipsToPixels(60));
        // Starts at the same offset as the edit box; updateButtonPos later aligns their bottom
        // edges.
        mOkButton.setY(mY);

        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeInput(true);
            }
        });

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.rightMargin = convertDipsToPixels(10);
        buttonParams.topMargin = convertDipsToPixels(25);

        horizontalLayout.addView(mOkButton, buttonParams);

        setContentView(horizontalLayout, layoutParams);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // hide the status bar and lay out behind it
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
            // extend the window into the display cutout area
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        //initial editbox
        mInputEditText.setText(mMessage);
        mInputEditText.setTextColor(mColor);

        // NO_EXTRACT_UI keeps the keyboard from replacing the dialog with its own full-screen
        // editor in landscape, so this edit box stays in view.
        mInputEditText.setImeOptions(mInputEditText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Read after adding that flag so every return-type case below keeps it when it ORs in its
        // action.
        int curImeOptions = mInputEditText.getImeOptions();
        // Chooses the input class from the caller's mode code; a code outside 0 to 7 leaves
        // mInputModeContraints at 0.
        switch(mInputMode) {
            case kEditBoxInputModeAny:
                mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                break;
            case kEditBoxInputModeEmailAddr:
                mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case kEditBoxInputModeNumeric:
                mInputModeContraints = InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
            case kEditBoxInputModePhoneNumber:
                mInputModeContraints = InputType.TYPE_CLASS_PHONE;
                break;
            case kEditBoxInputModeUrl:
                mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;
            case kEditBoxInputModeDecimal:
                mInputModeContraints = InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
            case kEditBoxInputModeSingleLine:
                mInputModeContraints = InputType.TYPE_CLASS_TEXT;
                break;
            case kEditBoxInputModeUnsignedNumeric:
                mInputModeContraints = InputType.TYPE_CLASS_NUMBER;
                break;
        }
        if(mIsMultiline)
            mInputModeContraints = mInputModeContraints | InputType.TYPE_TEXT_FLAG_MULTI_LINE;

        // Flag codes add capitalization, password or no-suggestion bits, and the password case
        // also carries TYPE_CLASS_TEXT; an unlisted code adds nothing.
        switch(mInputFlag) {
            case kEditBoxInputFlagInitialCapsAllCharacters:
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                break;
            case kEditBoxInputFlagInitialCapsSentence:
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                break;
            case kEditBoxInputFlagInitialCapsWord:
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
                break;
            case kEditBoxInputFlagPassword:
                mInputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case kEditBoxInputFlagSensitive:
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                break;
        }
        // Mode and flag bits are combined, e.g. mode 0 with flag 3 gives TYPE_CLASS_TEXT |
        // TYPE_TEXT_FLAG_MULTI_LINE | TYPE_TEXT_FLAG_CAP_SENTENCES.
        mInputEditText.setInputType(mInputFlagConstraints | mInputModeContraints);

        // Code 0 and any unknown code both request IME_ACTION_NONE.
        switch(mReturnType) {
            case kKeyboardReturnTypeDefault:
                mInputEditText.setImeOptions(curImeOptions | EditorInfo.IME_ACTION_NONE);
                break;
            case kKeyboardReturnTypeDone:
                mInputEditText.setImeOptions(curImeOptions | EditorInfo.IME_ACTION_DONE);
                break;
            case kKeyboardReturnTypeGo:
                mInputEditText.setImeOptions(curImeOptions | EditorInfo.IME_ACTION_GO);
                break;
            case kKeyboardReturnTypeSearch:
                mInputEditText.setImeOptions(curImeOptions | EditorInfo.IME_ACTION_SEARCH);
                break;
            case kKeyboardReturnTypeSend:
                mInputEditText.setImeOptions(curImeOptions | EditorInfo.IME_ACTION_SEND);
                break;
            default:
                mInputEditText.setImeOptions(curImeOptions | EditorInfo.IME_ACTION_NONE);
                break;
        }

        // TextWatcher
        if (mFilterEmotes) {
            mInputEditText.addTextChangedListener(mEmoteTextWatcher);
        }

        // The length watcher is attached only for a positive limit, so 0 or a negative maxLength
        // means no limit.
        if (mMaxLength > 0) {
            mInputEditText.addTextChangedListener(mTextWatcher);
        }

        // Focus, caret and keyboard wait 200 ms so they run once the dialog window is showing; the
        // caret goes to the end of the preset message.
        mInputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputEditText.setFocusableInTouchMode(true);
                mInputEditText.requestFocus();
                mInputEditText.setSelection(mInputEditText.length());
                openKeyboard();
            }
        }, 200);

        mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // IME_NULL comes with an Enter key event; only its key-down is handled, so the
                // matching key-up returns false instead of acting a second time.
                if (actionId == EditorInfo.IME_NULL) {
                    if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                        return false;
                    }
                }

                // Mode 0 treats the action key as a newline at the cursor and never completes;
                // every other mode confirms the input.
                if (mInputMode == kEditBoxInputModeAny) {
                    EditText editText = mInputEditText;
                    int startPos = editText.getSelectionStart();
                    Editable inputStr = editText.getEditableText();
                    Boolean atEnd = startPos == editText.getText().length();
                    if (startPos >= 0 && startPos <= inputStr.length()) {
                        inputStr.insert(startPos, "\n");
                        // When typing at the end, scroll down in 10 px steps until the view can
                        // scroll no further, so the new line is visible.
                        if (atEnd) {
                            while (editText.canScrollVertically(1)) {
                                editText.scrollBy(0, 10);
                            }
                        }
                    }
                } else {
                    completeInput(true);
                }

                return true;
            }
        });
    }

    /**
     * Touches that no child view consumes reach the dialog and cancel, still reporting the current
     * text with ok false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        completeInput(false);
        return true;
    }

    /**
     * The result is sent first, then the keyboard is hidden and the dialog dismissed; removing the
     * listener stops further layout passes from repositioning or completing again.
     */
    private void completeInput(boolean ok) {
        AndroidHelper.setEditTextDialogResult(mInputId, mInputEditText.getText().toString(), ok);
        closeKeyboard();
        dismiss();
        getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
    }

    /**
     * Rounds to the nearest pixel: 60 dp at density 1.5 is 90 px, at density 2.625 it is 157.5,
     * giving 158.
     */
    private int convertDipsToPixels(float dips)
    {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return Math.round( dips * metrics.density );
    }

    private TextWatcher mEmoteTextWatcher = new TextWatcher() {
        private String beforeChangeStr = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Snapshot of the whole text before each edit, used to undo an edit that inserts an
            // emoji.
            beforeChangeStr = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence c, int start, int before, int count) {
            // Only inserts of exactly two chars are tested; a character outside the Basic
            // Multilingual Plane is stored as a surrogate pair of two chars.
            if (count == 2 && EmojiFilter.containsEmoji(c.toString().substring(start, start + count))) {
                // Detached while restoring so setText does not re-enter this watcher with the
                // restored text.
                mInputEditText.removeTextChangedListener(mEmoteTextWatcher);
                mInputEditText.setText(beforeChangeStr);
                mInputEditText.invalidate();
                // The caret moves to the end of the restored text only when it holds more than one
                // char.
                if (mInputEditText.getText().length() > 1) {
                    Selection.setSelection(mInputEditText.getText(), mInputEditText.getText().length());
                }
                mInputEditText.addTextChangedListener(mEmoteTextWatcher);

                int id = RR.string_unsupport_emoji(getContext());
                // A resource id of 0 means the string was not found, so a literal message is shown
                // instead.
                if(id != 0) {
                    Toast.makeText(getContext(), id, Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(getContext(), "Unsupport emoji!", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An edit can change the edit box height, so the button is realigned after every
            // change.
            updateButtonPos();
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence c, int start, int before, int count) {
            try {
                if (c.length() > mMaxLength) {
                    mInputEditText.removeTextChangedListener(mTextWatcher);
                    CharSequence changedStr;
                    // Text over the limit is cut one of two ways. With start 0 the first
                    // mMaxLength chars are kept: pasting "hello world" into an empty box with
                    // limit 5 gives "hello". Otherwise the inserted chars are dropped: limit 5,
                    // text "abcd", inserting "xy" at 2 gives "abxycd", then "ab" + "cd" = "abcd".
                    if (start == 0) {
                        changedStr = c.subSequence(0, mMaxLength);
                    }
                    else {
                        changedStr = c.subSequence(0, start).toString() + c.subSequence(start + count, c.length());
                    }
                    mInputEditText.setText(changedStr);
                    // The caret returns to where the edit began, which lies inside the shortened
                    // text in both cases.
                    mInputEditText.setSelection(start);
                    mInputEditText.addTextChangedListener(mTextWatcher);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        public void afterTextChanged(Editable s) {
            // Truncation also changes the text, so the button is realigned here too.
            updateButtonPos();
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            // The visible frame excludes the area covered by the soft keyboard, so its height
            // shrinks while the keyboard is open.
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int windowHeight = r.height();
            int windowWidth = r.width();
            boolean closeKeyboard = false;
            int editTextHeight = 0;
            int screenHeight = AndroidHelper.getScreenHeight();
            mWindowHeight = screenHeight;
            // Equal heights mean no keyboard; a positive height kept from an earlier pass means it
            // was just hidden, which cancels the input at the end of this method.
            if (screenHeight == windowHeight) {
                // soft keyboard is closed.
                if (mSoftKeyboardHeight > 0) {
                    closeKeyboard = true;
                }
                mSoftKeyboardHeight = 0;
                if (mInputMode == kEditBoxInputModeAny) {
                    editTextHeight = convertDipsToPixels(100);
                }
            } else {
                // Example: a 2000 px screen with a 1200 px visible frame gives a keyboard height
                // of 800.
                mSoftKeyboardHeight = screenHeight - windowHeight;
                // Taller than wide (portrait) uses a 10 dp left edge; otherwise the left edge is
                // AndroidHelper.getStatusBarHeight().
                if (screenHeight > windowWidth) {
                    mInputEditText.setLeft(convertDipsToPixels(10));
                }
                else {
                    mInputEditText.setLeft(AndroidHelper.getStatusBarHeight());
                }

                if (mInputMode == kEditBoxInputModeAny) {
                    editTextHeight = 0;
                }
            }

            // setMaxHeight runs only when the target differs from the last one applied, since this
            // listener fires on every layout pass; only mode 0 changes it, to 100 dp while the
            // keyboard is closed and 0 while open.
            if (mInputHeight != editTextHeight) {
                mInputEditText.setMaxHeight(editTextHeight);
                mInputHeight = editTextHeight;
            }

            updateEditPos();

            // Cancelling comes last, after the position update has reported the zero keyboard
            // height.
            if (closeKeyboard) {
                completeInput(false);
            }
        }
    };

    /**
     * Keyboard heights of 100 px or less count as no keyboard and park the box 5 px from the top.
     * Otherwise it sits right above the keyboard: screen 2000, keyboard 800 and a 120 px box give
     * y = 2000 - 800 - 120 = 1080. Each call also realigns the button and reports the height,
     * which is 0 when closed.
     */
    private void updateEditPos() {
        float pos;
        if (mSoftKeyboardHeight > 100) {
            pos = mWindowHeight - mSoftKeyboardHeight - mInputEditText.getHeight();
        } else {
            pos = 5;
        }
        mInputEditText.setY(pos);
        updateButtonPos();
        AndroidHelper.onSoftInputShow(mInputId, mSoftKeyboardHeight);
    }

    /**
     * Puts the button's bottom edge level with the edit box's bottom edge; differences of one
     * pixel or less are ignored so tiny float gaps do not move it.
     */
    private void updateButtonPos() {
        float editTextBottomY = mInputEditText.getY() + mInputEditText.getHeight();
        float buttonPos = editTextBottomY - mOkButton.getHeight();

        float diff = buttonPos - mOkButton.getY();
        if (diff < -1 || diff > 1) {
            mOkButton.setY(buttonPos);
        }
    }

    /**
     * Any exception from the input method service is printed and swallowed, leaving the dialog
     * open without a keyboard.
     */
    private void openKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mInputEditText, 0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Reset even if hiding failed, so the layout listener cannot read a stale height as a
        // keyboard that was just hidden and complete a second time.
        mSoftKeyboardHeight = 0;
    }

    private Button mOkButton;
    private EditText mInputEditText;

    private final String mMessage;
    private final int mInputMode;
    private final int mInputFlag;
    private final int mReturnType;
    private final int mMaxLength;
    private final int mInputId;
    private int mColor;
    private int mX;
    private int mY;
    private int mW;
    private int mH;
    private final String mOkStr;
    private final String mCancelStr;


    // EditBox Contraints
    private int mInputModeContraints;
    private int mInputFlagConstraints;
    private boolean mIsMultiline;
    /**
     * Codes the caller passes as inputMode; onCreate turns them into an input class.
     */
    private final int kEditBoxInputModeAny = 0;
    private final int kEditBoxInputModeEmailAddr = 1;
    private final int kEditBoxInputModeNumeric = 2;
    private final int kEditBoxInputModePhoneNumber = 3;
    private final int kEditBoxInputModeUrl = 4;
    private final int kEditBoxInputModeDecimal = 5;
    private final int kEditBoxInputModeSingleLine = 6;
    private final int kEditBoxInputModeUnsignedNumeric = 7;
    /**
     * Codes for inputFlag; they overlap the mode codes numerically but are read by a separate
     * switch.
     */
    private final int kEditBoxInputFlagPassword = 0;
    private final int kEditBoxInputFlagSensitive = 1;
    private final int kEditBoxInputFlagInitialCapsWord = 2;
    private final int kEditBoxInputFlagInitialCapsSentence = 3;
    private final int kEditBoxInputFlagInitialCapsAllCharacters = 4;
    /**
     * Codes for returnType, mapped to IME actions in onCreate.
     */
    private final int kKeyboardReturnTypeDefault = 0;
    private final int kKeyboardReturnTypeDone = 1;
    private final int kKeyboardReturnTypeSend = 2;
    private final int kKeyboardReturnTypeSearch = 3;
    private final int kKeyboardReturnTypeGo = 4;

    /**
     * Always true, so onCreate attaches the emoji watcher to every dialog.
     */
    private final Boolean mFilterEmotes = true;
    /**
     * Full screen height from AndroidHelper, not the visible frame; updateEditPos subtracts the
     * keyboard from it.
     */
    private int mWindowHeight = 0;
    /**
     * Keyboard height in px from the last layout pass; 0 means closed, and a positive value lets a
     * later closed pass cancel the input.
     */
    private int mSoftKeyboardHeight = 0;
    /**
     * Last value passed to setMaxHeight, compared to skip redundant calls.
     */
    private int mInputHeight = 0;
}
