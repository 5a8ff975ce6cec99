package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameActivity;
import com.elvotro.crazy_idiom.idiom_answer.view.AnswerOptionsLayout;
import com.google.gson.JsonParser;
import com.qihoo.utils.DeviceUtils;

import drabetia.CriticalActionReporter;
import drabetia.NetworkClient;
import drabetia.StatsReporter;

import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.stats.StatsStandIn;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Stats (job 36): what the app reports while a level is played reaches the host's stats service
 * (the stand-in behind RePlugin's "IStatWrapper" binder), and a key user action reaches the
 * behavior endpoint, once per action within 1.5 s.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        AppRunner.freshRouter();
        // A new process starts with no report sent; earlier tests' reports (on a clock that starts
        // anew for each test) stay in the reporter's statics otherwise.
        Field instance = CriticalActionReporter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The backend's count of behavior reports of this action, this read included. */
    private static int behaviorCount(int action) throws Exception {
        String url = System.getProperty(BackendListener.SETTING) + "/idiom/behavior?action=" + action;
        String body = NetworkClient.INSTANCE.createClient(AppRunner.context()).newCall(new Request.Builder().url(url).build()).execute().body().string();
        return new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("data").get("total").getAsInt();
    }

    @Test
    public void levelPlayedReportsToTheHostStatsServiceAndTheBehaviorEndpoint() throws Exception {
        AppRunner.awaitRequests();
        int before = behaviorCount(2);
        int beforeVideo = behaviorCount(3);
        int from = StatsStandIn.INSTANCE.reports().size();

        ARouter.getInstance().build("/idiom_answer/AnswerGameActivity").withInt("LEVEL", 1).navigation(AppRunner.context());
        Activity game = runner.await(AnswerGameActivity.class);
        AnswerOptionsLayout options = game.findViewById(R.id.options_layout);
        for (int i = 0; i < 20 && ((TextView) game.findViewById(R.id.tv_question)).length() == 0; i++) {
            runner.settle(Duration.ofMillis(250));
        }
        options.getChildAt(0).findViewById(R.id.tv_option).performClick();
        runner.settle(Duration.ofSeconds(1));
        // a key action repeated within 1.5 s is sent once
        StatsReporter.logKeyBehaviorEvent("watch_video", "user_action3", "return");
        StatsReporter.logKeyBehaviorEvent("watch_video", "user_action3", "return");
        AppRunner.awaitRequests();

        List<StatsStandIn.Report> reports = StatsStandIn.INSTANCE.reports();
        Bundle pass = null;
        for (StatsStandIn.Report report : reports.subList(from, reports.size())) {
            assertEquals("main", report.plugin);
            if ("METHOD_ON_EVENT".equals(report.method) && "_ZS_fkdcy_answer".equals(report.args.getString("KEY_ARGS_ID"))
                    && "pass".equals(report.args.getBundle("KEY_ARGS_BUNDLE").getString("action"))) {
                pass = report.args.getBundle("KEY_ARGS_BUNDLE");
            }
        }
        assertTrue("no pass event in " + reports.size() + " reports", pass != null);
        assertEquals(DeviceUtils.getM2(), pass.getString("qdas_m2"));
        // the game's start is key action 2; each count read adds one
        assertEquals(before + 2, behaviorCount(2));
        assertEquals(beforeVideo + 2, behaviorCount(3));
    }
}
