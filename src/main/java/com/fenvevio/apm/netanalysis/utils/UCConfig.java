package com.fenvevio.apm.netanalysis.utils;

/**
 * Configuration passed to APMNetAnalysisManager.register. No option is read yet.
 */
public class UCConfig {
}
