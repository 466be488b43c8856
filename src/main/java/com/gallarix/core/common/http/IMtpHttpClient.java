package com.gallarix.core.common.http;

import java.io.File;

import okhttp3.Response;

/** The SDK's pinned HTTP client (app.network3.MtpHttpClient): IHttpClient plus file upload. */
public interface IMtpHttpClient extends IHttpClient {

    Response upload(String url, File file, String fileName, String[] headers);
}
