/*
 * A settings screen for a tapping tool. It lets the user grant the overlay and accessibility
 * permissions the app relies on, and it stores the finger count, tap speed and interval time in
 * the shared preferences file named by PREFS_NAME, where other code can read them. Each permission
 * button is enabled only while its permission is missing. The button is checked again whenever the
 * matching system settings screen returns through onActivityResult. onCreate first writes default
 * values, and after that each of the three radio-group listeners overwrites one key whenever the
 * user picks an option.
 */
package com.obsatia.autoclicker;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Request codes only need to differ from each other and from any other code reaching
     * onActivityResult, so that each returning settings screen can be told apart.
     */
    public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;
    public static int ACTION_MANAGE_ACCESSIBILITY_PERMISSION_REQUEST_CODE = 5470;

    Button btnGetOverlary;
    Button btnGetAccessibility;

    RadioButton mRadioButtonFinger1;
    RadioButton mRadioButtonFinger2;
    RadioButton mRadioButtonFinger3;

    RadioButton mRadioButtonFast;
    RadioButton mRadioButtonMedium;
    RadioButton mRadioButtonSlow;

    RadioButton mRadioButtonInterShort;
    RadioButton mRadioButtonInterMedium;
    RadioButton mRadioButtonInterLong;

    boolean isRunning;

    /**
     * All reads and writes in this class use this one preferences file, so other code must open
     * the same name to see the chosen settings.
     */
    public static final String PREFS_NAME = "com.obsatia.AutoClicker";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btnGetOverlary = findViewById(R.id.getOverlary);
        btnGetAccessibility = findViewById(R.id.getAccessibility);
        mRadioButtonFinger1 = findViewById(R.id.radioFinger1);
        mRadioButtonFinger2 = findViewById(R.id.radioFinger2);
        mRadioButtonFinger3 = findViewById(R.id.radioFinger3);
        mRadioButtonFast = findViewById(R.id.radioSpeedFast);
        mRadioButtonMedium = findViewById(R.id.radioSpeedMedium);
        mRadioButtonSlow = findViewById(R.id.radioSpeedSlow);
        mRadioButtonInterShort = findViewById(R.id.radioInterShort);
        mRadioButtonInterMedium = findViewById(R.id.radioInterMedium);
        mRadioButtonInterLong = findViewById(R.id.radioInterLong);

        // The button stays usable only while the overlay permission is missing, so a granted
        // permission leaves it greyed out.
        if(!checkOverlayPermissions()) {
            btnGetOverlary.setEnabled(true);
        } else {
            btnGetOverlary.setEnabled(false);
        }

        if(!checkAccessibilityPermissions()) {
            btnGetAccessibility.setEnabled(true);
        } else {
            btnGetAccessibility.setEnabled(false);
        }

        btnGetOverlary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission is checked again at click time, because it may have been granted
                // since onCreate ran. If it is already granted, the click does nothing.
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

        // defaults: 1 finger, tap speed 100, interval time 100
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Every onCreate, including a recreation of the activity, writes these values back. The
        // stored settings therefore restart at 1 finger, 100 and 100, whichever options were
        // chosen before.
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("intFingers", 1);             // 1 finger
        editor.putInt("intTapSpeed", 100);
        editor.putInt("intInterTime", 100);
        // commit writes synchronously, so the defaults are stored before any listener below can
        // run and overwrite one of them.
        editor.commit();


        ////////////////////////////////
        // set radio check listener here
        ////////////////////////////////
        final RadioGroup radio = findViewById(R.id.radioFingerGroup);
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = radio.findViewById(checkedId);
                // The stored value depends on the button's position among the group's children,
                // not on its id, so reordering the layout changes the mapping. If the check is
                // cleared, checkedId finds no child and indexOfChild gives -1, which no case
                // matches, so nothing is written.
                int index = radio.indexOfChild(radioButton);

                // child index 1..3 selects the finger count
                switch (index){
                    // Index 0 writes nothing and leaves the previously stored finger count in
                    // place.
                    case 0:
                        break;
                    case 1:
                    {
                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("intFingers", 1);             // 1 finger
                        editor.commit();
                    }
                        break;
                    case 2:
                    {
                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("intFingers", 2);             // 2 fingers
                        editor.commit();
                    }
                        break;
                    case 3:
                    {
                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("intFingers", 3);             // 3 fingers
                        editor.commit();
                    }
                        break;
                }
            }
        });

        ////////////////////////////////
        // set radio speed check listener here
        // child index 1..3: 100, 500, 1000
        ////////////////////////////////
        final RadioGroup radioSpeed = findViewById(R.id.radioSpeedGroup);
        // This uses the same position-based scheme as the finger group, writing intTapSpeed. For
        // example, picking the third child gives index 2, which stores 500; index 0 or -1 leaves
        // the old value.
        radioSpeed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = radioSpeed.findViewById(checkedId);
                int index = radioSpeed.indexOfChild(radioButton);

                switch (index){
                    case 0:
                        break;
                    case 1:
                    {
                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("intTapSpeed", 100);
                        editor.commit();
                    }
                    break;
                    case 2:
                    {
                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("intTapSpeed", 500);
                        editor.commit();
                    }
                    break;
                    case 3:
                    {
                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("intTapSpeed", 1000);
                        editor.commit();
                    }
                    break;
                }
            }
        });

        ////////////////////////////////
        // set radio Inter Time Listener here
        // child index 1..3: 100, 500, 1000
        ////////////////////////////////
        final RadioGroup radioInterTime = findViewById(R.id.radioIntervalTimeGroup);
        // The same scheme again, writing intInterTime. The child at index 1 stores 100, index 2
        // stores 500 and index 3 stores 1000, and any other index writes nothing.
        radioInterTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = radioInterTime.findViewById(checkedId);
                int index = radioInterTime.indexOfChild(radioButton);

                switch (index){
                    case 0:
                        break;
                    case 1:
                    {
                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("intInterTime", 100);
                        editor.commit();
                    }
                    break;
                    case 2:
                    {
                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("intInterTime", 500);
                        editor.commit();
                    }
                    break;
                    case 3:
                    {
                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("intInterTime", 1000);
                        editor.commit();
                    }
                    break;
                }
            }
        });
    }

    /**
     * It walks every running service that ActivityManager reports and compares fully qualified
     * class names. It returns true on the first match and false when the list is empty or nothing
     * matches.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes on to MainFragment too: the store's purchase result and this screen's
        // permission results are its to handle as well.
        getSupportFragmentManager().findFragmentById(R.id.mainFragment)
                .onActivityResult(requestCode, resultCode, data);

        // On return from a settings screen the button state is set from the permission as it is
        // now, not from resultCode. The user may have granted it, declined it, or just backed out.
        if(requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            if(!checkOverlayPermissions()) {
                btnGetOverlary.setEnabled(true);
            } else {
                btnGetOverlary.setEnabled(false);
            }
        } else if(requestCode == ACTION_MANAGE_ACCESSIBILITY_PERMISSION_REQUEST_CODE) {
            if(!checkAccessibilityPermissions()) {
                btnGetAccessibility.setEnabled(true);
            } else {
                btnGetAccessibility.setEnabled(false);
            }
        }
    }

    public boolean checkOverlayPermissions() {
        // Below API 23 the permission is granted at install, so this reports true on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    public void setOverlayPermssions() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The "package:" URI opens the overlay settings on this app's own entry rather than on the
        // general list.
        intent.setData(Uri.parse("package:" + getPackageName()));

        // This request code is what makes onActivityResult check the overlay permission again when
        // the user comes back.
        startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
    }

    public boolean checkAccessibilityPermissions() {
        AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
        // Only enabled services whose feedback type matches FEEDBACK_SPOKEN are returned, so this
        // app's service counts as enabled only if it appears in this filtered list.
        List<AccessibilityServiceInfo> list = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);

        for(int i=0; i<list.size(); i++) {
            AccessibilityServiceInfo info = list.get(i);

            // The match is by package name, so any enabled service from this app's package counts
            // as granted, not one particular service class.
            if(info.getResolveInfo().serviceInfo.packageName.equals(getApplication().getPackageName()))
            {
                return true;
            }
        }

        // This is reached when the filtered list is empty or holds no service from this package.
        return false;
    }

    public void setAccessibilityPermissions() {
        // An explanatory dialog comes first. The settings screen opens only from the positive
        // button, so dismissing the dialog in any other way leaves the permission missing and the
        // button enabled.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("접근성 권한 설정");
        alert.setMessage("접근성 권한을 필요로 합니다");
        alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                // This opens the general accessibility list with no package data, so the user has
                // to find and enable the service there. The request code then makes
                // onActivityResult check the state again.
                startActivityForResult(intent, ACTION_MANAGE_ACCESSIBILITY_PERMISSION_REQUEST_CODE);
            }
        });
        alert.create().show();
    }
}
