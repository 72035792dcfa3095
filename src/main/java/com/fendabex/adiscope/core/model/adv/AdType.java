/*
 * Classifies ad type strings by exact, case-sensitive match: five offerwall campaign types, and
 * sponsorships marked by the "SP_" prefix.
 */
package com.fendabex.adiscope.core.model.adv;

/**
 * Ad type names: offerwall campaigns are CPI, CPE, CPA, CPCA and CPS; sponsorships carry the
 * prefix "SP_".
 */
public class AdType {
    private static final String SPONSORSHIP_PREFIX = "SP_";

    /**
     * A null type is never a sponsorship. Any string starting with "SP_" counts, even one matching
     * none of the three sponsorship checks below.
     */
    public static boolean isSponsorship(String adType) {
        return adType != null && adType.startsWith(SPONSORSHIP_PREFIX);
    }

    /**
     * Sponsored types never match here, because "SP_CPA" is not equal to "CPA". A null type
     * returns false.
     */
    public static boolean isOfferwall(String adType) {
        return isOfferwallCPI(adType) || isOfferwallCPE(adType) || isOfferwallCPA(adType)
                || isOfferwallCPCA(adType) || isOfferwallCPS(adType);
    }

    public static boolean isOfferwallCPI(String adType) {
        return "CPI".equals(adType);
    }

    public static boolean isOfferwallCPE(String adType) {
        return "CPE".equals(adType);
    }

    public static boolean isOfferwallCPA(String adType) {
        return "CPA".equals(adType);
    }

    public static boolean isOfferwallCPCA(String adType) {
        return "CPCA".equals(adType);
    }

    public static boolean isOfferwallCPS(String adType) {
        return "CPS".equals(adType);
    }

    /**
     * These match the prefixed names exactly, for example "SP_CPA", so a lowercase "sp_cpa" is
     * neither a sponsorship nor an offerwall type.
     */
    public static boolean isSponsorshipCPA(String adType) {
        return (SPONSORSHIP_PREFIX + "CPA").equals(adType);
    }

    public static boolean isSponsorshipCPCA(String adType) {
        return (SPONSORSHIP_PREFIX + "CPCA").equals(adType);
    }

    public static boolean isSponsorshipCPS(String adType) {
        return (SPONSORSHIP_PREFIX + "CPS").equals(adType);
    }
}
