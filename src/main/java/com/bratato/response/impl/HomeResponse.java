/*
 * Provides a response handler whose success and failure callbacks both do nothing.
 */
package com.bratato.response.impl;

import com.valmevik.util.MyAsyncHttpResponseHandler;

public class HomeResponse extends MyAsyncHttpResponseHandler {

    @Override
    public void callSuccess(byte[] arg2) {


    }

    @Override
    public void callFailure() {


    }


}
