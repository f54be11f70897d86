package sensor;

public final class OrientationState
{
    public float azimuth;
    public float pitch;
    public float roll;
    public boolean resetPending;
    public int motionState;
}
