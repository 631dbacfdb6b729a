/*
 * Holds the cache options for an OkHttpClient.Builder and the request and response rewriters that
 * apply them. RewriteInterceptor passes each request through a RequestRewriter before the chain
 * proceeds, and each response through a ResponseRewriter after it. The base rewriters return their
 * input unchanged, so either side can be left inert. The caller fills in the public fields, then
 * picks the rewriters and adds the interceptor to clientBuilder.
 */
package com.jalravia.periodcalendar.api.network;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 设置Http请求的缓存策略。
 */
public final class CacheSettings {

	public NetworkChecker networkChecker;
	public long timeout;
	public TimeUnit timeUnit;
	public MaxAgeSource maxAge;
	public OkHttpClient.Builder clientBuilder;

	public CacheSettings(OkHttpClient.Builder clientBuilder) {
		this.clientBuilder = clientBuilder;
	}

	/**
	 * 网络可用性检查接口
	 */
	public interface NetworkChecker {

		boolean isAvailable();
	}

	public interface MaxAgeSource {
		long getSeconds();
	}

	public static final class TimeSpan implements MaxAgeSource {

		private TimeUnit unit;
		private long duration;

		public TimeSpan(long duration, TimeUnit unit) {
			this.unit = unit;
			this.duration = duration;
		}

		@Override
		public final long getSeconds() {
			// Truncates to whole seconds: 30 MINUTES gives 1800, while 1500 MILLISECONDS gives 1.
			return this.unit.toSeconds(this.duration);
		}
	}

	public static class RequestRewriter {
		public Request rewriteRequest(Request originalRequest) {
			return originalRequest;
		}
	}

	public static class ResponseRewriter {
		public Response rewriteResponse(Response originalResponse) {
			return originalResponse;
		}
	}

	// 网络可用，续用原始请求；网络不可用，给请求添加一个强制缓存标签，强制从缓存中读取。
	public final static class NetworkAwareRequestRewriter extends RequestRewriter {

		private NetworkChecker networkChecker;

		public NetworkAwareRequestRewriter(NetworkChecker networkChecker) {
			this.networkChecker = networkChecker;
		}

		@Override
		public final Request rewriteRequest(Request originalRequest) {
			Request.Builder cacheRequestBuilder = originalRequest.newBuilder();
			// Checked on every request. Under FORCE_CACHE, OkHttp serves only a cached response
			// and answers with a 504 when none is stored, without touching the network.
			if (!this.networkChecker.isAvailable()) {
				CacheControl forceCacheControl = CacheControl.FORCE_CACHE;
				cacheRequestBuilder.cacheControl(forceCacheControl);
			}

			return cacheRequestBuilder.build();
		}
	}

	/**
	 * 使用最长缓存存活时间来改写响应的缓存策略，并移除无用字段。
	 */
	public final static class MaxAgeResponseRewriter extends ResponseRewriter {

		private MaxAgeSource maxAge;

		public MaxAgeResponseRewriter(MaxAgeSource maxAge) {
			this.maxAge = maxAge;
		}

		@Override
		public final Response rewriteResponse(Response originalResponse) {
			Response.Builder builder = originalResponse.newBuilder().removeHeader("Pragma").removeHeader("Cache-Control");
			String cacheControl = "max-age=" + this.maxAge.getSeconds();
			builder.header("Cache-Control", cacheControl);
			Response cacheResponse = builder.build();
			return cacheResponse;
		}
	}

	/**
	 * 拦截器：请求先交给请求改写器，响应再交给响应改写器。
	 */
	public static final class RewriteInterceptor implements Interceptor {

		final RequestRewriter requestRewriter;
		final ResponseRewriter responseRewriter;

		public RewriteInterceptor(RequestRewriter requestRewriter, ResponseRewriter responseRewriter) {
			this.requestRewriter = requestRewriter;
			this.responseRewriter = responseRewriter;
		}

		@Override
		public final Response intercept(Interceptor.Chain chain) throws IOException {
			Request request = chain.request();
			request = requestRewriter.rewriteRequest(request);
			Response response = chain.proceed(request);
			response = responseRewriter.rewriteResponse(response);
			return response;
		}
	}
}
