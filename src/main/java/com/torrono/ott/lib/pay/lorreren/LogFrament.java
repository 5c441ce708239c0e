/*
 * Shows an in-memory list of log lines in a ListView, newest at the top, with buttons to clear all
 * lines or drop the newest one. The fragment and its adapter share one list object, so each change
 * made through addLog or the remove methods is followed by notifyDataSetChanged to redraw. The
 * list is only created in onCreateView, so addLog must not be called before the view exists.
 */
package com.torrono.ott.lib.pay.lorreren;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torrono.ott.lib.pay.R;

import java.util.ArrayList;
import java.util.List;

public class LogFrament extends Fragment {
    private ListView mLvLog;
    private List<String> mList;
    private Activity mActivity;
    private LogAdapter mAdapter;
    private Button mBtnRemoveAllLog, mBtnRemoveLastLog;

    /**
     * One listener serves both buttons and tells them apart by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.remove_all_log) {
                removeAllLog();
            } else if (view.getId() == R.id.remove_last_log) {
                removeLastLog();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.log_fragment_layout, container, false);
        mLvLog = (ListView) view.findViewById(R.id.log_lv);
        // Each new view gets a fresh empty list, so lines added before the view is recreated are
        // not kept.
        mList = new ArrayList<>();
        // mActivity is set in onAttach, which runs before onCreateView, so the adapter gets a live
        // context for its rows.
        mAdapter = new LogAdapter(mActivity, mList);
        mLvLog.setAdapter(mAdapter);
        mBtnRemoveAllLog = (Button) view.findViewById(R.id.remove_all_log);
        mBtnRemoveLastLog = (Button) view.findViewById(R.id.remove_last_log);
        mBtnRemoveAllLog.setOnClickListener(mOnClickListener);
        mBtnRemoveLastLog.setOnClickListener(mOnClickListener);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    public void addLog(String log) {
        mList.add(log);
        mAdapter.notifyDataSetChanged();
    }

    public void removeAllLog() {
        mList.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the line added last, which is the top row; on an empty list it does nothing.
     */
    public void removeLastLog() {
        if (mList.size() > 0) {
            mList.remove(mList.size() - 1);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the fragment's own list, not a copy, so it sees every change the fragment makes.
     */
    class LogAdapter extends BaseAdapter {
        private List<String> mList;
        private Context mContext;

        public LogAdapter(Context context, List<String> mList) {
            this.mContext = context;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are reused text views, and position counts from the end of the list: with three
         * lines, position 0 shows index 2 and position 2 shows index 0.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                TextView textView = new TextView(mContext);
                textView.setPadding(10, 5, 5, 5);
                convertView = textView;
            }
            // newest log first
            String log = mList.get(mList.size() - 1 - position);
            // A null entry is shown as an empty row.
            if (log == null) {
                ((TextView) convertView).setText("");
                return convertView;
            }
            ((TextView) convertView).setText(log);
            return convertView;
        }
    }
}
