/*
 * Binds task rows in a RecyclerView from a list of TaskRewardInfo that the task center replaces
 * through setTasks. Each bind first resets the title, hint and progress views, then picks a layout
 * from the task: a plain title, a title with a remaining-times hint for repeatable tasks, or a
 * title with a step progress bar for multi-step tasks. The status then sets the action area: a
 * jump button opening jumpUrl (2), a receive button opening TaskRewardDialog (4), or a done label
 * (1).
 */
package com.elvotro.crazyidiom.reward.task;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.utils.Logger;
import com.qihoo360.widget.view.GradientStrokeTextView;

import com.elvotro.crazyidiom.R;
import drabetia.StatsReporter;

import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskViewHolder> {

    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<TaskRewardInfo> tasks;
    /**
     * 活动上下文
     */
    private Context context;

    public TaskListAdapter(Context context, List<TaskRewardInfo> tasks) {
        // Must be an Activity: the click handlers cast it for TaskRewardJumpHelper and
        // TaskRewardDialog.
        this.context = context;
        this.tasks = tasks;
    }

    public void setTasks(List<TaskRewardInfo> tasks) {
        this.tasks = tasks;

        // notifyDataSetChanged redraws every row, since the new list is not compared with the old
        // one.
        notifyDataSetChanged();
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_info, parent, false);
        return new TaskViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        List<TaskRewardInfo> rewardInfoList = tasks;
        if (rewardInfoList == null || rewardInfoList.size() <= 0) {
            return;
        }
        final TaskRewardInfo info = rewardInfoList.get(position);
        if (info == null) {
            return;
        }
        Logger.d("CrazyIdiom", "任务内容：" + info.toString());
        // Coins above zero show as +N, e.g. 50 gives +50.
        int coinCount = info.coins;
        // With zero or negative coins the text is cleared.
        if (coinCount > 0) {
            holder.coinCountText.setText("+" + coinCount);
        } else {
            holder.coinCountText.setText("");
        }

        String title = info.desc;

        // An empty desc shows an empty plain title.
        holder.titleWithExtraText.setVisibility(View.GONE);
        // Holders are recycled, so every optional view is hidden and the plain title cleared
        // before this task's layout is chosen.
        holder.hintText.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressText.setVisibility(View.GONE);
        holder.titleText.setVisibility(View.VISIBLE);
        holder.titleText.setText("");
        if (!TextUtils.isEmpty(title)) {
            holder.titleText.setText(Html.fromHtml(title));

            // Remaining chances: with a maximum of 5 and 2 rewards already taken, the hint reads 3
            // left for today.
            int remainTimes = info.getMaxTimes() - info.rewardTimes;

            // 多次任务
            if (info.getMaxTimes() > 1) {

                // Repeatable tasks move the title into titleWithExtraText next to the hint about
                // remaining chances.
                holder.titleText.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.titleWithExtraText.setVisibility(View.VISIBLE);
                holder.hintText.setVisibility(View.VISIBLE);

                holder.titleWithExtraText.setText(Html.fromHtml(title));
                holder.hintText.setText("（今天还剩" + remainTimes + "次机会）");
            }

            // 多步任务
            int stepsSize = info.totalSteps;
            // This check runs after the repeat check, so a task with more than one step and more
            // than one allowed time ends up with the progress layout and no hint. With 4 steps and
            // 1 done, the bar's max is 4, its progress 1, and the text reads 1/4.
            if (stepsSize > 1) {
                holder.titleText.setVisibility(View.GONE);
                holder.hintText.setVisibility(View.GONE);
                holder.titleWithExtraText.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);

                holder.titleWithExtraText.setText(Html.fromHtml(title));
                holder.progressBar.setMax(stepsSize);
                holder.progressBar.setProgress(info.currentSteps);
                holder.progressText.setText(info.currentSteps + "/" + stepsSize);
            }
        }

        int state = info.getStatus();
        if (state == 2) {
            holder.actionDoneText.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setBackgroundResource(R.drawable.btn_green_bg);
            final String jumpBtnText = info.btnText;
            // Clearing the listener and text first keeps a recycled button from reusing another
            // task's jump; without btnText the button stays blank, and without jumpUrl it does
            // nothing.
            holder.actionButton.setOnClickListener(null);
            holder.actionButton.setText("");
            if (!TextUtils.isEmpty(jumpBtnText)) {

                holder.actionButton.setText(jumpBtnText);
                final String jumpUrl = info.jumpUrl;
                if (!TextUtils.isEmpty(jumpUrl)) {
                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The adapter's context is cast to Activity here, so the jump runs
                            // from the hosting activity.
                            TaskRewardJumpHelper.jump((Activity) context, jumpUrl);

                            StatsReporter.logTaskEvent("click", "task_button",
                                    info.taskId);
                        }
                    });
                }
            }
        } else if (state == 4) {
            holder.actionDoneText.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.btn_yellow_bg));
            holder.actionButton.setText(context.getResources().getString(R.string.receive));

            // The receive button opens a TaskRewardDialog for this task; the claim itself happens
            // in that dialog.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new TaskRewardDialog((Activity) context, info).show();

                    StatsReporter.logTaskEvent("click", "receive",
                            info.taskId);
                }
            });
        } else if (state == 1) {
            // Done tasks drop the hint and progress layout chosen above and show only the plain
            // title, with the action button replaced by the done label.
            holder.titleWithExtraText.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.hintText.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(Html.fromHtml(title));

            holder.actionButton.setVisibility(View.GONE);
            holder.actionDoneText.setVisibility(View.VISIBLE);
            holder.actionDoneText.setText(context.getResources().getString(R.string.done));
        }
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    /**
     * Holds the row's views looked up once from item_task_info, so onBindViewHolder only toggles
     * and fills them.
     */
    static class TaskViewHolder extends RecyclerView.ViewHolder {

        private TextView coinCountText;
        private TextView titleText;
        private TextView titleWithExtraText;
        private TextView hintText;
        private ProgressBar progressBar;
        private TextView progressText;
        private GradientStrokeTextView actionButton;
        private TextView actionDoneText;

        public TaskViewHolder(View itemView) {
            super(itemView);

            coinCountText = itemView.findViewById(R.id.tv_coin_count);
            titleText = itemView.findViewById(R.id.tv_title);
            titleWithExtraText = itemView.findViewById(R.id.tv_title_with_other_element);
            hintText = itemView.findViewById(R.id.tv_hint);
            progressBar = itemView.findViewById(R.id.progress_bar);
            progressText = itemView.findViewById(R.id.tv_progress_value);
            actionButton = itemView.findViewById(R.id.tv_action);
            actionDoneText = itemView.findViewById(R.id.tv_action_done);
        }
    }
}
