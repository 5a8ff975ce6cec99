/*
 * Shows one type of task (0 daily, 1 growth) in a RecyclerView, reading the type from its
 * arguments and building a TaskListAdapter over the manager's tasks of that type once its view
 * exists.
 */
package com.elvotro.crazyidiom.reward.task;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.crazyidiom.base.fragment.BaseFragment;

import com.elvotro.crazyidiom.R;

public class TaskListFragment extends BaseFragment {

    /**
     * Defaults to 0 when no arguments are set, so such a fragment lists type 0 tasks.
     */
    private int taskType;

    private TaskListAdapter taskAdapter;
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for the layout manager; the adapter gets getActivity() instead.
        this.context = context;
    }

    public static TaskListFragment newInstance(int type) {

        TaskListFragment infoFragment = new TaskListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("task_type", type);
        infoFragment.setArguments(bundle);

        return infoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            taskType = getArguments().getInt("task_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The list is read from the manager when the view is created; later changes arrive only
        // through setTasks on the adapter.
        taskAdapter = new TaskListAdapter(getActivity(), TaskRewardManager.getInstance().getTasksByType(taskType));
        recyclerView.setAdapter(taskAdapter);
    }

    /**
     * Null until onViewCreated runs.
     */
    public TaskListAdapter getAdapter() {
        return taskAdapter;
    }
}
