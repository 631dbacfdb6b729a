/*
 * Starts the app's services when the process launches and builds the shared HTTP client. onCreate
 * applies the saved locale and starts crash reporting. It then configures and initialises
 * BaseModules with its callbacks and ad provider, starts SyncService, loads period data, starts
 * the Facebook SDK and schedules notifications. createHttpClient reads the static instance for the
 * cache directory, the Basic-Info context and the connectivity check.
 */
package com.jalravia.periodcalendar.base;

import io.fabric.sdk.android.Fabric;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.FacebookSdk;
import com.fw.basemodules.BaseModules;
import com.fw.basemodules.ModuleConfig;
import com.fw.basemodules.ad.provider.AdContextProvider;
import com.fw.basemodules.ad.provider.AdProviderManager;
import com.jalravia.periodcalendar.activity.LanguageSettingsActivity;
import com.jalravia.periodcalendar.api.network.BasicInfoInterceptor;
import com.jalravia.periodcalendar.api.network.CacheSettings;
import com.jalravia.periodcalendar.db.PeriodDataManager;
import com.jalravia.periodcalendar.notification.NotificationScheduler;
import com.jalravia.periodcalendar.service.SyncService;
import com.jalravia.periodcalendar.util.ContextHolder;
import com.jalravia.periodcalendar.util.ContextHolderCallback;
import com.jalravia.periodcalendar.util.EmptyCallback;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class BaseApplication extends Application {

	private static BaseApplication instance;
	/**
	 * Logs each request's URL, connection and headers, then the response headers and the elapsed
	 * time. The nanosecond difference divided by 1e6 gives milliseconds, so 2,500,000 ns prints as
	 * 2.5ms.
	 */
	private static final Interceptor loggingInterceptor = new Interceptor() {
		@Override
		public final Response intercept(Interceptor.Chain chain) throws IOException {
			Request request = chain.request();

			long startTime = System.nanoTime();
			Log.i("BaseApplication", String.format("Sending request %s on %s%n%s",
					request.url(), chain.connection(), request.headers()));

			Response response = chain.proceed(request);

			long endTime = System.nanoTime();
			Log.i("BaseApplication", String.format("Received response for %s in %.1fms%n%s",
					response.request().url(), (endTime - startTime) / 1e6d, response.headers()));

			return response;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		LanguageSettingsActivity.applyLocale(this);
		Fabric.with(this, new com.crashlytics.android.Crashlytics());
		// init CommonLibrary
		ContextHolder contextHolder = new ContextHolder(this);
		ModuleConfig builder = new ModuleConfig()
				.setSdaUrl("http://sda.appservice.example")
				.setMarketUrl("http://market.appservice.example")
				.setApiUrl("http://api.appservice.example")
				.applyHosts()
				.setInitPath("config/init")
				.setConfigPath("config/tssca")
				.setPushMessagePath("push/message")
				.setExtraConfigPath("config/mpggpz")
				.setStatisticsServer("https://sa.statsservice.example", "YOUR_STATS_APP_ID")
				.build();
		// The callbacks and the ad provider are attached before BaseModules.init receives the
		// config.
		builder.setCallback(new ContextHolderCallback(contextHolder));
		builder.extraCallback = new EmptyCallback(contextHolder);
		AdContextProvider markupProvider = new AdContextProvider(contextHolder.context);
		AdProviderManager.getInstance().provider = markupProvider;

		BaseModules.getInstance(contextHolder.context).init(builder);

		// service
		Intent syncService = new Intent(this, SyncService.class);
		startService(syncService);

		// 初始化数据
		PeriodDataManager.getInstance(this);

		// facebook
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);

		NotificationScheduler.scheduleAll(this);
		// Assigned last, so anything that reaches createHttpClient or its network checker while
		// onCreate is still running finds instance null.
		instance = this;
	}

	public static OkHttpClient createHttpClient() {

		CacheSettings.NetworkChecker networkChecker = new CacheSettings.NetworkChecker() {
			@Override
			public final boolean isAvailable() {
				// Looked up on each call, so it reflects the connection at request time; having no
				// active network counts as unavailable.
				ConnectivityManager cm = (ConnectivityManager)
						BaseApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				return info != null && info.isAvailable();
			}
		};

		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		CacheSettings cacheSettings = new CacheSettings(builder);
		// 限定最高缓存时间，提升请求结果的刷新频率
		cacheSettings.maxAge = null;
		// Because timeUnit is set, the branch below replaces the null maxAge with a TimeSpan of 30
		// minutes, so responses are rewritten to max-age=1800.
		cacheSettings.timeout = 30L;
		cacheSettings.timeUnit = TimeUnit.MINUTES;
		cacheSettings.networkChecker = networkChecker;

		// 如果都没有设置，那么只配置缓存路径即可，不需要进行拦截。
		if (cacheSettings.networkChecker != null || cacheSettings.timeUnit != null || cacheSettings.maxAge != null) {
			if (cacheSettings.timeUnit != null) {
				cacheSettings.maxAge = new CacheSettings.TimeSpan(cacheSettings.timeout, cacheSettings.timeUnit);
			}
			// 构建响应改写器
			CacheSettings.ResponseRewriter responseRewriter = cacheSettings.maxAge != null
					? new CacheSettings.MaxAgeResponseRewriter(cacheSettings.maxAge)
					: new CacheSettings.ResponseRewriter();
			// 构建请求改写器
			CacheSettings.RequestRewriter requestRewriter = cacheSettings.networkChecker != null
					? new CacheSettings.NetworkAwareRequestRewriter(cacheSettings.networkChecker)
					: new CacheSettings.RequestRewriter();
			CacheSettings.RewriteInterceptor interceptor =
					new CacheSettings.RewriteInterceptor(requestRewriter, responseRewriter);
			// As a network interceptor it sits behind the OkHttp cache, so its rewritten
			// Cache-Control is what the cache stores. Its request rewrite alone could not make the
			// cache answer.
			cacheSettings.clientBuilder.networkInterceptors().add(interceptor);
			// 设置了网络检查时，再注册一次同一个拦截器
			if (cacheSettings.networkChecker != null) {
				// As an application interceptor it runs ahead of the cache, so the offline
				// FORCE_CACHE reaches the cache lookup. The response rewrite then runs once more
				// on the response handed back to the caller.
				cacheSettings.clientBuilder.addInterceptor(interceptor);
			}
		}

		OkHttpClient.Builder clientBuilder = cacheSettings.clientBuilder;
		File cacheDir = new File(instance.getCacheDir(), ".cache");
		// A cache of 10 * 1024 * 1024 = 10,485,760 bytes (10 MiB) in the .cache subfolder of the
		// app cache directory; OkHttp evicts older entries past that size.
		OkHttpClient.Builder cacheBuilder = clientBuilder.cache(new okhttp3.Cache(cacheDir, 10 * 1024 * 1024));

		// 超时 10000 毫秒
		TimeUnit timeoutUnit = TimeUnit.MILLISECONDS;
		// With the fixed 10000 ms value each check passes: it is not negative, and it converts to
		// 10000 ms, which is below Integer.MAX_VALUE and not zero. The read timeout therefore
		// becomes 10 seconds.
		if (10000L < 0L) {
			throw new IllegalArgumentException("timeout < 0");
		}
		if (timeoutUnit == null) {
			throw new NullPointerException("unit == null");
		}
		long timeoutMillis = timeoutUnit.toMillis(10000L);
		if (timeoutMillis > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("Timeout too large.");
		}
		if (timeoutMillis == 0L && 10000L > 0L) {
			throw new IllegalArgumentException("Timeout too small.");
		}
		cacheBuilder.readTimeout((int) timeoutMillis, TimeUnit.MILLISECONDS);

		// 超时 5000 毫秒
		TimeUnit shortTimeoutUnit = TimeUnit.MILLISECONDS;
		// The same checks apply to the connect timeout: 5000 ms passes them all and becomes a 5
		// second limit.
		if (5000L < 0L) {
			throw new IllegalArgumentException("timeout < 0");
		}
		if (shortTimeoutUnit == null) {
			throw new NullPointerException("unit == null");
		}
		long shortTimeoutMillis = shortTimeoutUnit.toMillis(5000L);
		if (shortTimeoutMillis > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("Timeout too large.");
		}
		if (shortTimeoutMillis == 0L && 5000L > 0L) {
			throw new IllegalArgumentException("Timeout too small.");
		}
		cacheBuilder.connectTimeout((int) shortTimeoutMillis, TimeUnit.MILLISECONDS);

		// Application interceptors run in the order they were added, so this one sees the request
		// after RewriteInterceptor, and its header is part of what reaches the network.
		cacheBuilder.addInterceptor(new BasicInfoInterceptor(instance.getApplicationContext()));

		// clientBuilder and cacheBuilder are the same builder, so every setting above is in the
		// built client.
		return clientBuilder.build();
	}
}
