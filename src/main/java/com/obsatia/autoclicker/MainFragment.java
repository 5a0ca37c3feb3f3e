package com.obsatia.autoclicker;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class MainFragment extends Fragment {
	View view;
	Button
			btnGetOverlary,
			btnGetAccessibility,
			btnHowToUse,
			btnTest;
	AdRequest adRequest;
	private AdView mAdView;
	private InterstitialAd mInterstitialAd;
	ProgressDialog dialProgress;
	private int intOpenCount = 0;
	boolean isLoadedAds = false;
	boolean
			mBooleanNoAds = false,
			isRunning;
	public static final String PREFS_NAME = "com.obsatia.AutoClicker";

	private BillingModule billingModule;
	private BillingProcessor mBillingProcessor;

	FirebaseAnalytics mFirebaseAnalytics;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_main, container, false);

		onLoadBoolNoAds();

		billingModule = new BillingModule(getContext());

		billingModule.initBillingProcessor();
		mBillingProcessor = billingModule.getBillingProcessor();

		/* called the amount of run the app */
		onLoadOpenCount();

		if(intOpenCount == 1) {
			startActivity(new Intent(getContext(), InitPopupActivity.class));
		}

		/* Obtain the FirebaseAnalytics instance. */
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

		/* Ads */
		mAdView = view.findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();

		mInterstitialAd = new InterstitialAd(getActivity());
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		if(!mBooleanNoAds) { /* non Ads - Load and show */
			mAdView.loadAd(adRequest);
			mInterstitialAd.loadAd(adRequest); /* 전면광고 */
			dialProgress = ProgressDialog.show(getContext(), getString(R.string.app_name), getString(R.string.str_loading), true);
		}
		mInterstitialAd.setAdListener(new AdListener() {
			public void onAdLoaded() {
				if(dialProgress.isShowing()) {
					dialProgress.dismiss();
				}
				if(intOpenCount > 1) {
					if(mInterstitialAd.isLoaded() & !isLoadedAds) {
						mInterstitialAd.show();
					}
				}
			}

			public void onAdFailedToLoad(int errorCode) {
				if(dialProgress.isShowing()) {
					dialProgress.dismiss();
				}
			}

			public void onAdOpened() {}

			public void onAdClosed() {

				mInterstitialAd.loadAd(new AdRequest.Builder().build());

				isLoadedAds = true;
				onLoadAlert();
			}

			public void onAdLeftApplication() {}
		});

		btnHowToUse = view.findViewById(R.id.btnHowToUse);
		if(intOpenCount > 3) {
			btnHowToUse.setVisibility(View.GONE);
		}
		btnGetOverlary = view.findViewById(R.id.getOverlary);
		btnGetAccessibility = view.findViewById(R.id.getAccessibility);

		mRadioButtonFinger1 = view.findViewById(R.id.radioFinger1);
		mRadioButtonFinger2 = view.findViewById(R.id.radioFinger2);
		mRadioButtonFinger3 = view.findViewById(R.id.radioFinger3);

		mRadioButtonFast = view.findViewById(R.id.radioSpeedFast);
		mRadioButtonMedium = view.findViewById(R.id.radioSpeedMedium);
		mRadioButtonSlow = view.findViewById(R.id.radioSpeedSlow);

		mRadioButtonInterShort = view.findViewById(R.id.radioInterShort);
		mRadioButtonInterMedium = view.findViewById(R.id.radioInterMedium);
		mRadioButtonInterLong = view.findViewById(R.id.radioInterLong);

		/* Permission check */
		if(!checkOverlayPermissions()) {
			btnGetOverlary.setEnabled(true);
			btnGetOverlary.setVisibility(View.VISIBLE);
		} else {
			btnGetOverlary.setEnabled(false);
			btnGetOverlary.setVisibility(View.GONE);
		}
		if(!checkAccessibilityPermissions()) {
			btnGetAccessibility.setEnabled(true);
			btnGetAccessibility.setVisibility(View.VISIBLE);
		} else {
			btnGetAccessibility.setEnabled(false);
			btnGetAccessibility.setVisibility(View.GONE);
		}

		/* How to use */
		btnHowToUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://howto.example/357")));
			}
		});

		btnGetOverlary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!checkOverlayPermissions()) {
					setOverlayPermssions();
				}
			}
		});

		btnGetAccessibility.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!checkAccessibilityPermissions()) {
					setAccessibilityPermissions();
				}
			}
		});

		btnTest = view.findViewById(R.id.btnTest);
		btnTest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(!(checkOverlayPermissions() & checkAccessibilityPermissions())) {
					AlertDialog.Builder builder;

					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
					} else {
						builder = new AlertDialog.Builder(getContext());
					}
					builder.setTitle(getString(R.string.app_name))
							.setMessage(getString(R.string.title_permission))
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.show();
				} else {

					startActivity(new Intent(getContext(), DrawCircle.class));

				}

			}
		});


		SharedPreferences pref = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		intFingers = pref.getInt("intFingers", 1);
		intTapSpeed = pref.getInt("intTapSpeed", 1000);

		intInterTime = pref.getInt("intInterTime", 1000);

		final RadioGroup radio = view.findViewById(R.id.radioFingerGroup);

		switch(intFingers) { /* deafult = 1 */
			case 1 :
				radio.check(R.id.radioFinger1);
				break;
			case 2 :
				radio.check(R.id.radioFinger2);
				break;
			case 3 :
				radio.check(R.id.radioFinger3);
				break;
		}
		radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				View rb = radio.findViewById(checkedId);
				int indexOfChild = radio.indexOfChild(rb);

				SharedPreferences pref = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();

				switch(indexOfChild) {
					case 1 :
						editor.putInt("intFingers", 1);
						editor.commit();
						break;
					case 2 :
						editor.putInt("intFingers", 2);
						editor.commit();
						break;
					case 3 :
						editor.putInt("intFingers", 3);
						editor.commit();
						break;
				}
			}
		});

		seekBar = view.findViewById(R.id.seekBarTapSpeed);
		seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
			@Override
			public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {

				SharedPreferences pref = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();

				editor.putInt("intTapSpeed", value);
				editor.commit();
			}

			@Override
			public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

			}

			@Override
			public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
				Toast.makeText(getContext(), getString(R.string.str_notice_speed), Toast.LENGTH_LONG).show();
			}
		});

		final RadioGroup radioSpeed = view.findViewById(R.id.radioSpeedGroup);

		seekBar.setProgress(intTapSpeed);

		switch(intTapSpeed) { /* default = 1000 */
			case 100 :
				radioSpeed.check(R.id.radioSpeedFast);
				break;
			case 500 :
				radioSpeed.check(R.id.radioSpeedMedium);
				break;
			case 1000 :
				radioSpeed.check(R.id.radioSpeedSlow);
				break;
		}
		radioSpeed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				View rb = radioSpeed.findViewById(checkedId);
				int indexOfChild = radioSpeed.indexOfChild(rb);

				SharedPreferences pref = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();

				Toast.makeText(getContext(), getString(R.string.str_notice_speed), Toast.LENGTH_LONG).show();

				switch(indexOfChild) {
					case 1 :
						editor.putInt("intTapSpeed", 100); /* fast */
						seekBar.setProgress(100);
						editor.commit();
						break;
					case 2 :
						editor.putInt("intTapSpeed", 500); /* medium */
						seekBar.setProgress(500);
						editor.commit();
						break;
					case 3 :
						editor.putInt("intTapSpeed", 1000); /* slow */
						seekBar.setProgress(1000);
						editor.commit();
						break;
				}
			}
		});

		final RadioGroup radioInterTime = view.findViewById(R.id.radioIntervalTimeGroup);

		switch(intInterTime) { /* default = 1000 */
			case 100 :
				radioInterTime.check(R.id.radioInterShort);
				break;
			case 500 :
				radioInterTime.check(R.id.radioInterMedium);
				break;
			case 1000 :
				radioInterTime.check(R.id.radioInterLong);
				break;
		}
		radioInterTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				View rb = radioInterTime.findViewById(checkedId);
				int indexOfChild = radioInterTime.indexOfChild(rb);

				SharedPreferences pref = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();

				Toast.makeText(getContext(), getString(R.string.str_notice_speed), Toast.LENGTH_LONG).show();

				switch(indexOfChild) {
					case 1 :
						editor.putInt("intInterTime", 100); /* short */
						editor.commit();
						break;
					case 2 :
						editor.putInt("intInterTime", 500); /* medium */
						editor.commit();
						break;
					case 3 :
						editor.putInt("intInterTime", 1000); /* long */
						editor.commit();
						break;
				}
			}
		});

		return view;
	} /* onCreateView */

	/* 알림창 */
	void onLoadAlert() {

		AlertDialog.Builder builder;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(getContext());
		}
		builder.setTitle(getString(R.string.app_name))
				.setMessage(getString(R.string.str_setting_alert_title))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						purchaseProduct(); /* IAP */
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		billingModule.releaseBillingProcessor();

	}

	private void onLoadBoolNoAds() {
		SharedPreferences pref = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mBooleanNoAds = pref.getBoolean("mBooleanNoAds", false);
	}

	private void purchaseProduct() {
		billingModule.purchaseProduct();
	}

	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		for(ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if(serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	private int intFingers = 1;
	private int intTapSpeed = 1000;
	private int intInterTime = 1000;

	DiscreteSeekBar seekBar;

	RadioButton
			mRadioButtonFinger1,
			mRadioButtonFinger2,
			mRadioButtonFinger3,
			mRadioButtonFast,
			mRadioButtonMedium,
			mRadioButtonSlow,
			mRadioButtonInterShort,
			mRadioButtonInterMedium,
			mRadioButtonInterLong;

/* Permission check */
	public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;
	public static int ACTION_MANAGE_ACCESSIBILITY_PERMISSION_REQUEST_CODE = 5470;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
			if(!checkOverlayPermissions()) {
				btnGetOverlary.setEnabled(true);
				btnGetOverlary.setVisibility(View.VISIBLE);
			} else {
				btnGetOverlary.setEnabled(false);
				btnGetOverlary.setVisibility(View.GONE);
			}
		} else if(requestCode == ACTION_MANAGE_ACCESSIBILITY_PERMISSION_REQUEST_CODE) {
			if(!checkAccessibilityPermissions()) {
				btnGetAccessibility.setEnabled(true);
				btnGetAccessibility.setVisibility(View.VISIBLE);
			} else {
				btnGetAccessibility.setEnabled(false);
				btnGetAccessibility.setVisibility(View.GONE);
			}
		}

		if(mBillingProcessor.handleActivityResult(requestCode, resultCode, data)) { /* result OK */
			if(resultCode == Activity.RESULT_OK) {
				mBooleanNoAds = true;

				SharedPreferences pref = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();

				editor.putBoolean("mBooleanNoAds", mBooleanNoAds);
				editor.commit();

				Toast.makeText(getContext(), getText(R.string.str_noads_success), Toast.LENGTH_LONG).show();

				mAdView.setVisibility(View.GONE);
			}
		}

	}

	public boolean checkOverlayPermissions() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // API 23 over
			return Settings.canDrawOverlays(getContext().getApplicationContext());
		} else {
			return true;
		}
	}

	public void setOverlayPermssions() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.title_overlay);
		builder.setMessage(R.string.body_overlay);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
				overlayIntent.setData(Uri.parse("package:" + getContext().getPackageName()));
				startActivityForResult(overlayIntent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE); // set overlay permission
			}
		}).create().show();
	}

	public boolean checkAccessibilityPermissions() {
		AccessibilityManager accessibilityManager =
				(AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);

		List<AccessibilityServiceInfo> list =
				accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);

		for(int i = 0; i < list.size(); i++) {
			AccessibilityServiceInfo info = list.get(i);

			if(info.getResolveInfo().serviceInfo.packageName.equals(getContext().getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public void setAccessibilityPermissions() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.title_accessibility);
		builder.setMessage(R.string.body_accessibility);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				Intent accessibility = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
				startActivityForResult(accessibility, ACTION_MANAGE_ACCESSIBILITY_PERMISSION_REQUEST_CODE); // set Accessibility permission
			}
		}).create().show();
	}

	private void onLoadOpenCount() {
		SharedPreferences pref = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		intOpenCount = pref.getInt("intOpenCount", 0);
		intOpenCount += 1;
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("intOpenCount", intOpenCount);
		editor.commit();
	}
}
