package com.fendabex.adiscope.util.nrest;

/**
 * One prepared request to the SDK's server whose answer is parsed into a T.
 */
public class Executor<T> {
}
