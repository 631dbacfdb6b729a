/*
 * Adds a Basic-Info header to every outgoing OkHttp request, carrying device and app values as
 * JSON passed through EncodeUtils.encode. The value is rebuilt from the Context on each intercept
 * call, so changing values such as the network type are current for each request. Any failure
 * while gathering the values turns the header into the literal text "null" and does not abort the
 * call.
 */
package com.jalravia.periodcalendar.api.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.fw.basemodules.channel.ChannelUtils;
import com.fw.basemodules.ptoer.CuEBR;
import com.fw.basemodules.utils.DeviceUtils;
import com.fw.basemodules.utils.EncodeUtils;

import java.io.IOException;

import org.json.JSONObject;

public final class BasicInfoInterceptor implements Interceptor {

	Context context;

	public BasicInfoInterceptor(Context context) {
		this.context = context;
	}

	@Override
	public final Response intercept(Interceptor.Chain chain) throws IOException {
		Request request = chain.request();
		HttpUrl url = request.url();
		HttpUrl.Builder builder = url.newBuilder();

		HttpUrl newUrl = builder.build();

		// header() replaces any Basic-Info value the caller already set; it does not add a second
		// one.
		Request newRequest = request.newBuilder()
				.header("Basic-Info", buildBasicInfo(this.context))
				.url(newUrl).build();

		return chain.proceed(newRequest);
	}

	private static String buildBasicInfo(Context context) {
		String basicInfo;
		try {
			// An empty result array, or any exception from here through the encoding step, falls
			// to the catch below.
			String gaid = CuEBR.getIds(context)[0];
			if (TextUtils.isEmpty(gaid)) {
				// 上一步获取失败
				gaid = DeviceUtils.getGaid(context);
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("gaid", gaid);
			jsonObject.put("adid", DeviceUtils.getAdid(context));
			jsonObject.put("uid", DeviceUtils.getUid(context));
			jsonObject.put("cvc", DeviceUtils.getCvc(context));
			jsonObject.put("chan", ChannelUtils.getChannel(context));
			// Android系统版本号
			jsonObject.put("svc", Build.VERSION.SDK_INT);
			// 设备型号
			jsonObject.put("device", Build.MODEL);
			jsonObject.put("network", DeviceUtils.getNetwork(context));
			jsonObject.put("simcode", DeviceUtils.getSimCode(context));
			basicInfo = EncodeUtils.encode(jsonObject.toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			// Using the string "null" rather than a Java null keeps header() from rejecting the
			// value, so the request still goes out.
			basicInfo = "null";
		}

		return basicInfo;
	}
}
