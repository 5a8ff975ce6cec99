/*
 * Shows a popup after an app is installed or uninstalled and offers to clean what it left behind.
 * readIntent takes the type flag, package and display names, size and a marshalled TrashInfoList
 * from the launching intent. initViews then fills in the icon and message and wires the two ways
 * out. The close icon only reports a stat and finishes. The clean button reports, passes size,
 * type and trash list to RefreshInstallAndUninstallActivity, then finishes. Each show and click
 * goes to StatsReporter, tagged install_clean or cancel_clean by the type flag.
 */
package com.qihoo360.crazyidiom.ad_install_uninstall_popup.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.qihoo360.crazyidiom.ad_install_uninstall_popup.TrashInfoList;
import com.qihoo.utils.DeviceUtils;
import com.qihoo.utils.ParcelUtils;
import com.qihoo.utils.StringUtils;

import com.qihoo360.crazyidiom.base.activity.BaseActivity2;
import com.elvotro.crazyidiom.R;
import drabetia.StatsReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InstallAndUninstallPopupActivity extends BaseActivity2 {



    /**
     * Reference to the activity used by the click listeners and stats calls; set first in onCreate
     * so it is ready before any listener exists.
     */
    protected InstallAndUninstallPopupActivity self;


    private TextView mPkgText;
    private String pkgName;
    /**
     * True when the popup follows an install (extra "type"); false means uninstall. It picks every
     * label, view visibility and stats tag.
     */
    private boolean isInstall;
    private String installName;
    /**
     * Size in bytes to show and pass on. It is 0 when the extra is absent, which selects the "大量"
     * (a large amount) label and a random size on clean.
     */
    private long apkByte;


    public static int instanceCount = 0;

    /**
     * Trash entries to clean. Stays null when the "list" extra is missing, has zero length or does
     * not unmarshal.
     */
    private List<TrashInfo> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        self = this;

        // Extras are read before super.onCreate and before any view is built, so initViews can
        // rely on these fields.
        readIntent();




        super.onCreate(savedInstanceState);
        /**
         * 此处加的目的是屏蔽进出动画
         */
        getWindow().setWindowAnimations(0);
        setContentView(R.layout.activity_install);
        applyImmersiveTag(this);

        initViews();
    }



    /**
     * On KitKat and later, makes the status bar translucent and pads the view tagged IMMERSE_TAG
     * down by the status bar height so its content stays below the bar. Any exception is
     * swallowed, so a styling failure never stops the popup.
     */
    public void applyImmersiveTag(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                View view = activity.getWindow().getDecorView().findViewWithTag("IMMERSE_TAG");
                if (view != null) {
                    view.setPadding(0, DeviceUtils.getStatusBarHeight(activity), 0, 0);
                }
            }
        } catch (Exception e) {
        }
    }



    private void readIntent() {
        Intent intent = getIntent();
        // Sets the app's class loader on the extras so app classes can be resolved when the bundle
        // is unparcelled.
        intent.setExtrasClassLoader(getClassLoader());
        isInstall = intent.getBooleanExtra("type",false);
        pkgName = intent.getStringExtra("pkgName");
        installName = intent.getStringExtra("installName");
        apkByte = intent.getLongExtra("apkByte",0L);
        // The trash list arrives as a byte array rather than a Parcelable extra and is rebuilt
        // through TrashInfoList.CREATOR.
        byte[] bs = getIntent().getByteArrayExtra("list");
        if(bs!=null && bs.length>0) {
            TrashInfoList pkg = ParcelUtils.unmarshall(bs, TrashInfoList.CREATOR);
            if (pkg != null) {
                list = pkg.list;
            }
        }
    }

    private void initViews() {

        ImageView close_iv = findViewById(R.id.close_iv);
        ImageView iv = findViewById(R.id.pkg_icon);
        mPkgText = findViewById(R.id.pkg_text);
        TextView mPkgInstallText = findViewById(R.id.install_type);
        TextView mCleanBtn = findViewById(R.id.btn_commit);

        // Only the install case shows an icon, loaded from the installed package. If the package
        // is not found, the exception is printed and the layout's default image stays.
        if(isInstall) {
            iv.setVisibility(View.VISIBLE);

            if(!StringUtils.isEmpty(pkgName)) {
                PackageManager pm = getPackageManager();
                try {
                    ApplicationInfo ai = pm.getApplicationInfo(pkgName, 0);
                    Drawable drawable = ai.loadIcon(pm);
                    if(drawable!=null) {
                        iv.setImageDrawable(drawable);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            StatsReporter.onEvent(self, "show","install_clean",null);
        }else{
            iv.setVisibility(View.GONE);
            StatsReporter.onEvent(self, "show","cancel_clean",null);
        }


        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isInstall) {
                    StatsReporter.onEvent(self, "cancel_click","install_clean",null);
                }else{
                    StatsReporter.onEvent(self, "cancel_click","cancel_clean",null);
                }
                finish();
            }
        });


        // A positive size is formatted for display; 0 or a negative value falls back to the "a
        // large amount" wording.
        String formatSize ;
        if (apkByte > 0L) {
            formatSize = FormatUtils.formatTrashSize(apkByte);
        }else{
            formatSize = "大量";
        }
        // The app name and size are put in bold blue HTML and rendered with Html.fromHtml. The
        // install-type label is shown only in this branch.
        if (isInstall) {
            mPkgInstallText.setVisibility(View.VISIBLE);
            String st = "<font color=\"#3C7EFB\"><b>" + installName + "</b></font>"+"安装完成，"+"清理安装包可节省<font color=\"#3C7EFB\"><b>"+formatSize+"</b></font>空间";

            String text = st;
            mPkgText.setText(Html.fromHtml(text));
        }else{
            // Both branches build the same uninstall message; only the first also hides the
            // install-type label.
            if (!TextUtils.isEmpty(formatSize)) {
                mPkgInstallText.setVisibility(View.GONE);
                String st = "发现来自" + "<font color=\"#3C7EFB\"><b>" + installName + "</b></font>的" +"<font color=\"#3C7EFB\"><b>"+formatSize+"</b></font>残余垃圾";

                String text = st;
                mPkgText.setText(Html.fromHtml(text));
            } else {
                String st = "发现来自"+"<font color=\"#3C7EFB\"><b>" + installName+ "</b></font>的" +"<font color=\"#3C7EFB\"><b>"+formatSize+ "</b></font>残余垃圾";

                String text = st;
                mPkgText.setText(Html.fromHtml(text));
            }
        }

        mCleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isInstall) {
                    StatsReporter.onEvent(self, "clean_click","install_clean",null);
                }else{
                    StatsReporter.onEvent(self, "clean_click","cancel_clean",null);
                }


                Intent intent2 = new Intent(self, RefreshInstallAndUninstallActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // With no known size, a random size from 20 MiB to 100 MiB is passed. Example:
                // nextInt gives 94371840; modulo 83886081 leaves 10485759; adding 20971520 gives
                // 31457279 bytes.
                if(apkByte==0){
                    Random rand = new Random();
                    int a = rand.nextInt(100*1024*1024) % (80*1024*1024+1);
                    intent2.putExtra("clearSize",(long) (a+20*1024*1024));
                }else {
                    intent2.putExtra("clearSize", apkByte);
                }
                intent2.putExtra("type",isInstall);//false 是卸载
                intent2.setExtrasClassLoader(getClass().getClassLoader());
                // createTypedArrayList builds an ArrayList, so the cast holds for a list that came
                // from the intent.
                if(list!=null) {
                    intent2.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) list);
                }
                startActivity(intent2);
                // The popup finishes right after the launch, so the cleaning screen takes its
                // place.
                finish();
            }
        });
    }




    /**
     * Back is ignored, so the popup can only be left through the close icon or the clean button.
     */
    @Override
    public void onBackPressed() {
    }
}
