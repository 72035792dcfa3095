/*
 * Holds the outcome of one HTTP call: status code, parsed body, raw body text, error text, content
 * type and length. The constructor is private, so instances come only from create, and callers
 * then read the parsed body, code and error text or ask isSuccessful.
 */
package com.fendabex.adiscope.util.nrest;

public final class Response<T> {
    private int code;
    private T body;
    private String rawBody;
    private String errorBody;
    private String contentType;

    private int contentLength;

    private Response(int code, T body, String rawBody, String errorBody, String contentType, int contentLength) {
        this.code = code;
        this.body = body;
        this.rawBody = rawBody;
        this.errorBody = errorBody;

        this.contentType = contentType;
        this.contentLength = contentLength;
    }

    @Override
    public String toString() {
        // Also prints the derived isSuccessful flag beside the stored fields.
        return "Response{" +
                "isSuccessful=" + isSuccessful() +
                ", code=" + code +
                ", body=" + body +
                ", rawBody='" + rawBody + '\'' +
                ", errorBody='" + errorBody + '\'' +
                ", contentType='" + contentType + '\'' +
                ", contentLength=" + contentLength +
                '}';
    }

    /**
     * The argument named error is stored as errorBody.
     */
    public static <T> Response<T> create(int code, T body, String rawBody, String error, String contentType, int contentLength){
        return new Response<>(code, body, rawBody, error, contentType, contentLength);
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public String errorBody() {
        return errorBody;
    }

    public boolean isSuccessful() {
        // Only 2xx codes count as success: 204 gives true, while 199 and 300 give false.
        return code >= 200 && code < 300;
    }

    public String message() {
        return "";
    }

}
