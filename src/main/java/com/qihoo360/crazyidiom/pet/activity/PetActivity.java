/*
 * Displays a shop for three pets (octopus, crab, shark) and lets the player buy them with gold
 * coins. Switching a RadioGroup tab builds three parallel arrays that updatePetPanel applies to
 * the card image, price button, extra-power text, tab alphas and arrow buttons. Buying deducts
 * coins through GoldCoinManager, prepends the pet to the comma-separated "s_p_k_own_pet"
 * preference, and raises strength stats through a service fetched from ARouter. Ownership is
 * checked by substring match against that preference string, and owning a pet disables the buy
 * button and stops its pulse animation.
 */
package com.qihoo360.crazyidiom.pet.activity;

import com.elvotro.crazyidiom.R;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo.utils.PrefsUtils;

import drabetia.AnimatorHelper;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import drabetia.GoldCoinManager;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.StatsReporter;

import java.util.Arrays;

public class PetActivity extends BaseActivity {

    private ImageView buyButton; //购买按钮
    private RadioButton octopusTab, crabTab, sharkTab; //选项卡
    private ImageView petImage; //宠物信息卡片图片
    private TextView extraPowerText; //加力值
    private ImageView selectorRight; //切换宠物
    private ImageView selectorLeft; //切换宠物
    /**
     * Comma-separated pet names, newest first because buyPet prepends; loaded once in initViews
     * and then kept in step with the preference by buyPet.
     */
    private String ownedPets; //已有宠物
    /**
     * Pulses the buy button's scale 0.8 → 1 → 0.8 over 2000 ms, repeating forever; started only
     * while the selected pet is unowned, ended otherwise.
     */
    private AnimatorSet buttonAnimator; //购买按钮放大缩小动画集

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet);
        initViews();
    }

    private void initViews() {
        //购买按钮
        buyButton = findViewById(R.id.pet_dialog_buy);
        //RadioGroup
        RadioGroup tabLayout = findViewById(R.id.tab_layout);
        octopusTab = findViewById(R.id.tab_pet_octopus);
        crabTab = findViewById(R.id.tab_pet_crab);
        sharkTab = findViewById(R.id.tab_pet_shark);
        // Checked before the listener is attached, so this fires nothing; the manual call further
        // down performs the first panel update.
        octopusTab.setChecked(true);
        //宠物信息卡片图片
        petImage = findViewById(R.id.pet_dialog_image);
        //加力值
        extraPowerText = findViewById(R.id.pet_dialog_extra_power);
        //切换宠物按钮
        selectorRight = findViewById(R.id.pet_selector_right);
        selectorLeft = findViewById(R.id.pet_selector_left);
        //关闭
        ImageView closeBtn = findViewById(R.id.pet_dialog_close);
        //获取已拥有宠物种类
        ownedPets = (String) PrefsUtils.get("s_p_k_own_pet", "");
        //动画
        buttonAnimator = AnimatorHelper.create()
                .play(ObjectAnimator.ofFloat(buyButton, "scaleX", 0.8f, 1, 0.8f)).repeatCount(ValueAnimator.INFINITE)
                .with(ObjectAnimator.ofFloat(buyButton, "scaleY", 0.8f, 1, 0.8f)).repeatCount(ValueAnimator.INFINITE)
                .duration(2000)
                .build();
        //判断是否有拥有宠物
        if (Arrays.asList(ownedPets.split(",")).size() > 0) {
            // Ownership is a substring test on the raw stored string; the listener call below
            // repeats this check for whichever tab is checked.
            if (ownedPets.contains("octopus")) {
                buyButton.setImageResource(R.drawable.pet_own_button);
                buyButton.setEnabled(false);
                buttonAnimator.end();
            } else {
                buyButton.setImageResource(R.drawable.pet_300_button);
                buyButton.setEnabled(true);
                buttonAnimator.start();
            }
        }
        // Each branch fills petData as {card image, price button, extra-power string}, petAlpha as
        // {octopus, crab, shark tab alpha} and selectData as {{right arrow drawable, visibility},
        // {left arrow drawable, visibility}}; updatePetPanel reads them by these fixed indexes.
        RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int[] petData = null;
                float[] petAlpha = null;
                int[][] selectData = null;
                String pet = "";
                if (checkedId == R.id.tab_pet_octopus) {
                    petData = new int[]{R.drawable.pet_octopus, R.drawable.pet_300_button, R.string.pet_dialog_octopus_extra_power};
                    petAlpha = new float[]{1.0f, 0.3f, 0.3f};
                    // Octopus is the first tab, so the left arrow is hidden; shark, the last,
                    // hides the right arrow.
                    selectData = new int[][]{{R.drawable.pet_selector_right, View.VISIBLE}, {R.drawable.pet_selector_left, View.INVISIBLE}};
                    pet = "octopus";
                } else if (checkedId == R.id.tab_pet_crab) {
                    petData = new int[]{R.drawable.pet_crab, R.drawable.pet_500_button, R.string.pet_dialog_crab_extra_power};
                    petAlpha = new float[]{0.3f, 1.0f, 0.3f};
                    selectData = new int[][]{{R.drawable.pet_selector_right, View.VISIBLE}, {R.drawable.pet_selector_left, View.VISIBLE}};
                    pet = "crab";
                } else if (checkedId == R.id.tab_pet_shark) {
                    petData = new int[]{R.drawable.pet_shark, R.drawable.pet_1000_button, R.string.pet_dialog_shark_extra_power};
                    petAlpha = new float[]{0.3f, 0.3f, 1.0f};
                    selectData = new int[][]{{R.drawable.pet_selector_right, View.INVISIBLE}, {R.drawable.pet_selector_left, View.VISIBLE}};
                    pet = "shark";
                }
                updatePetPanel(pet, petData, petAlpha, selectData);
            }
        };
        tabLayout.setOnCheckedChangeListener(onCheckedChangeListener);
        //手动触发一次
        onCheckedChangeListener.onCheckedChanged(tabLayout, tabLayout.getCheckedRadioButtonId());
        //购买按钮点击
        buyButton.setOnClickListener(view -> onBuyClicked(view));
        //关闭
        closeBtn.setOnClickListener(view -> onCloseClicked(view));
    }

    /**
     * Reads the coin balance, then acts on whichever tab is checked with prices 300, 500 and 1000.
     * For example, with 450 coins the crab tab shows a toast quoting 450 and changes nothing,
     * while the octopus tab leaves 150 coins and adds 1 to strength limit and recover speed.
     */
    private void onBuyClicked(View view) {
        int coin = GoldCoinManager.getInstance().getGoldCoinCount();
        IStrengthService strengthService = (IStrengthService) ARouter.getInstance()
                .build("/strength/StrengthServiceImpl")
                .navigation();
        if (octopusTab.isChecked()) {
            // The attempt event is logged before the balance check; the success event only after
            // it passes.
            StatsReporter.logEvent("pet_buy_1", "pet");
            if (coin >= 300) {
                StatsReporter.logEvent("pet_success_1", "pet");
                buyPet(300, "octopus");
                // Stat boosts are applied after buyPet, so coins and ownership are already
                // recorded when the service is called.
                strengthService.addStrengthLimit(1);
                strengthService.addRecoverSpeed(1);
            } else {
                Toast.makeText(PetActivity.this, "您当前元宝数为" + coin + "，元宝不足", Toast.LENGTH_SHORT).show();
            }
        } else if (crabTab.isChecked()) {
            StatsReporter.logEvent("pet_buy_2", "pet");
            if (coin >= 500) {
                StatsReporter.logEvent("pet_success_2", "pet");
                buyPet(500, "crab");
                strengthService.addStrengthLimit(1);
                strengthService.addRecoverSpeed(2);
                strengthService.addExtraPower(10);
            } else {
                Toast.makeText(PetActivity.this, "您当前元宝数为" + coin + "，元宝不足", Toast.LENGTH_SHORT).show();
            }
        } else if (sharkTab.isChecked()) {
            StatsReporter.logEvent("pet_buy_3", "pet");
            if (coin >= 1000) {
                StatsReporter.logEvent("pet_success_3", "pet");
                buyPet(1000, "shark");
                strengthService.addStrengthLimit(3);
                strengthService.addRecoverSpeed(5);
                strengthService.addExtraPower(30);
            } else {
                Toast.makeText(PetActivity.this, "您当前元宝数为" + coin + "，元宝不足", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onCloseClicked(View view) {
        closeActivity();
    }

    /**
     * 购买指定宠物种类
     */
    private void buyPet(int coin, String pet) {
        // A negative amount deducts the price from the balance.
        GoldCoinManager.getInstance().addGoldCoin(-coin);
        // Starting from "", buying octopus stores "octopus,", and then buying crab stores
        // "crab,octopus,".
        ownedPets = pet + "," + ownedPets;
        PrefsUtils.put("s_p_k_own_pet", ownedPets);
        // The button is enabled only for unowned pets, so disabling it here blocks a second
        // purchase of the same pet.
        buyButton.setImageResource(R.drawable.pet_own_button);
        buyButton.setEnabled(false);
        buttonAnimator.end();
    }


    /**
     * pd, pa and sd follow the index layout built in the tab listener; pet is the name matched
     * against the stored owned list.
     */
    private void updatePetPanel(String pet, int[] pd, float[] pa, int[][] sd) {
        petImage.setImageResource(pd[0]);
        // Reads the preference rather than the ownedPets field; both agree because buyPet updates
        // them together.
        String mOwnPet = (String) PrefsUtils.get("s_p_k_own_pet", "");
        if (Arrays.asList(mOwnPet.split(",")).size() > 0) {
            if (mOwnPet.contains(pet)) {
                buyButton.setImageResource(R.drawable.pet_own_button);
                buyButton.setEnabled(false);
                buttonAnimator.end();
            } else {
                buyButton.setImageResource(pd[1]);
                buyButton.setEnabled(true);
                buttonAnimator.start();
            }
        }

        // pd[2] is a string resource id, so the int overload of setText resolves it.
        extraPowerText.setText(pd[2]);
        octopusTab.setAlpha(pa[0]);
        crabTab.setAlpha(pa[1]);
        sharkTab.setAlpha(pa[2]);
        // Both arrows are given their drawables on each update, while visibility decides which end
        // of the tab row shows an arrow.
        selectorRight.setImageResource(sd[0][0]);
        selectorLeft.setImageResource(sd[1][0]);
        selectorRight.setVisibility(sd[0][1]);
        selectorLeft.setVisibility(sd[1][1]);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; closeActivity then applies the zoom
        // exit transition.
        super.onBackPressed();
        closeActivity();
    }

    public void closeActivity() {
        finish();
        // Called right after finish so the custom zoom animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.zoom_exit_in, R.anim.zoom_exit_out);
    }
}
