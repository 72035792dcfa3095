package common;

/**
 * States of the offerwall's rewarded-video button.
 */
public enum LoadState {
    NOT_INITIALIZED,
    INITIALIZED,
    LOADING,
    LOAD_SUCCESS,
    OFFERWALL_RV_INFO_LOADED,
    NO_FILL,
    TIME_LIMITED,
    LOAD_OR_SHOW_FAILURE,
    UNEXPECTED_LOAD_FAILURE,
    NETWORK_ERROR
}
