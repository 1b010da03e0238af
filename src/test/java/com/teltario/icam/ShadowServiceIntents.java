package com.teltario.icam;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The platform refuses a service intent that names no component or package only from apps that
 * target API 21 or later (older ones get a warning); Robolectric refuses it always. This app
 * targets 19, and BindAWSServiceTask starts AWSService by its action as well. Name this in
 * @Config(shadows = ...) where a job binds AWSService.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowServiceIntents extends ShadowContextImpl {
	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
			super.validateServiceIntent(service);
	}
}
