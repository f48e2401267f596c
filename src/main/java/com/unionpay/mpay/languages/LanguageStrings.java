package com.unionpay.mpay.languages;

/**
 * The texts of the pay plug-in's pages, in the language they are shown in ({@link #instance}).
 */
public final class LanguageStrings {
    /**
     * One shared set of fixed English texts that every page reads.
     */
    public static final LanguageStrings instance = new LanguageStrings();

    public final String titleText = "Verify and pay";
    public final String payButtonText = "Pay";
    public final String returnButtonText = "Back";
    public final String loadingText = "Loading...";
    public final String defaultError = "The payment failed";
    public final String agreeLabel = "I have read and agree to";
    public final String agreeRequired = "Please agree to the terms first";
    public final String dialogTitle = "Notice";
}
