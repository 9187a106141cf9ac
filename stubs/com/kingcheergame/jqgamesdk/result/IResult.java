/*
 * Stand-in for the JqGame SDK's result callback (sign-in and billing service, not rebuilt).
 */
package com.kingcheergame.jqgamesdk.result;

public interface IResult<T> {
    void onSuccess(T response);

    void onFail(String message);
}
