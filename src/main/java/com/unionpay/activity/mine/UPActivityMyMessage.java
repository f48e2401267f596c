/*
 * Shows the user's message list with paging, pull-to-refresh and an edit mode for deleting
 * messages, and opens a detail screen for a tapped message. Loads are sent as request 61
 * ("user.msg") with a page size of 10 and the date in lastDate as the cursor, and deletes are sent
 * as request 60 ("user.delMsg"). Both results arrive in onRequestResult, which adds or removes
 * entries in messages and then updates the adapter, the footer and the title button. The ids of a
 * delete are kept in pendingDelIds from sending until the result, so a newer delete replaces them.
 * Check state lives on each UPMsgInfo, so the adapter, the delete button and the selection scan
 * all read the same flags.
 */
package com.unionpay.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.unionpay.R;
import com.unionpay.adapter.MessageAdapter;
import com.unionpay.adapter.OnCheckChangeListener;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPMsgInfo;
import com.unionpay.network.model.req.UPMsgDelReqParam;
import com.unionpay.network.model.req.UPMsgReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPMSGRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPCheckBox;
import com.unionpay.widget.UPListView;
import com.unionpay.widget.UPPullToRefreshListView;
import com.unionpay.widget.UPTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityMyMessage extends UPActivityBase {
    
    /**
     * Footer row holding the "more" text and progress bar, added below the message rows.
     */
    private View loadMoreView;
    
    private ListView listView;
    
    /**
     * Backing list shared with the adapter, which is built on it in onCreate; changes here show
     * only after a notify call.
     */
    ArrayList<UPMsgInfo> messages = new ArrayList<UPMsgInfo>();
    
    MessageAdapter messageAdapter;
    
    private UPPullToRefreshListView pullToRefreshList;
    
    UPTextView loadMoreText;
    
    ProgressBar loadMoreProgress;
    
    /**
     * Set from the last list result: false once a page comes back empty, which stops scroll and
     * footer taps from requesting more.
     */
    boolean hasMore = true;
    
    /**
     * Cursor sent with each load, set to the last message's date before a load-more or to the
     * current time on refresh.
     */
    String lastDate = "";// 最后一条消息的发送日期 yyyy-MM-dd HH:mm:ss
    
    /**
     * True from a pull-to-refresh until the next parsed list result, which then clears messages
     * before adding the new page.
     */
    boolean refreshing;
    
    private LinearLayout delLayout;
    
    UPButton delButton;
    
    /**
     * Ids sent in the latest delete request; the result handler removes only these from messages,
     * after dropping any the server reports as failed.
     */
    private ArrayList<String> pendingDelIds;
    
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1,
                final int position, long id) {
            // Positions run one ahead of messages, so i indexes messages and i == messages.size()
            // is the footer row.
            int i = position - 1;
            // In edit mode a tap toggles the row's check flag instead of opening the message.
            if (messageAdapter.isCheckBoxVisible()) {
                UPCheckBox checkBox = (UPCheckBox)arg1.findViewById(R.id.check);
                if (checkBox != null) {
                    // The model flag is flipped first so the adapter redraws the same state, and
                    // the delete button is enabled only while some row is checked.
                    messages.get(i).setChecked(
                            !messages.get(i).isChecked());
                    checkBox.setChecked(messages.get(i).isChecked());
                    messageAdapter.notifyDataSetChanged(); // 刷新view状态
                    delButton.setEnabled(onCancel2());
                }
                
            } else {
                if (i == messages.size()) {
                    if (hasMore) {
                        loadMoreText.setVisibility(View.GONE);
                        loadMoreProgress.setVisibility(View.VISIBLE);
                        if (messages != null) {
                            // The next page's cursor is the date of the last entry in the sorted
                            // list.
                            lastDate = messages.get(messages.size() - 1)
                                    .getDate();
                        }
                        loadMessages();
                    }
                } else {
                    // The detail screen reads the message from the serializable extra "extra";
                    // request code 1.
                    Intent intent = new Intent(UPActivityMyMessage.this,
                            UPActivityMyMessageDetail.class);
                    intent.putExtra("extra", (Serializable) messages.get(i));
                    startActivityForResult(intent, 1);
                }
            }
        }
    };
    
    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                int position, long id) {
            // Outside edit mode, a long press on a message row asks before deleting that one
            // message; the position becomes the dialog id and is mapped back to an index in
            // onConfirmed, and the range check excludes position 0 and the footer.
            if (!messageAdapter.isCheckBoxVisible() && position >= 1 && position <= messages.size()) {
                showConfirmDialogFull(position, null, LocalStrings.getString("msg_delete_my_message"),
                        LocalStrings.getString("btn_ok"), LocalStrings.getString("btn_cancel"));
            }
            // Returning true consumes the long press, so no click is delivered for it.
            return true;
        }
    };
    
    /**
     * <pre>
     * 从待删除的列表中删除指定id
     * </pre>
     * 
     * @param id 删除失败的id
     */
    private void removePendingId(String id) {
        // The break is required: removing from the list inside a for-each would make the next
        // iteration throw ConcurrentModificationException. Only the first matching id is removed.
        for (String i : pendingDelIds) {
            if (id.equals(i)) {
                pendingDelIds.remove(i);
                break;
            }
        }
    }
    
    /**
     * <pre>
     * 删除消息
     * </pre>
     * 
     * @param msgIds 需删除消息的id
     */
    private void deleteMessages(String[] msgIds) {
        // The progress dialog is dismissed by dismissDialogs when request 60 returns.
        showProgressDialog(LocalStrings.getString("tip_del_processing"));
        UPMsgDelReqParam model = new UPMsgDelReqParam(msgIds);
        sendRequestById(60, new UPRequest("user.delMsg",
                model));
    }
    
    /**
     * <pre>
     * 扫描需要删除的消息
     * @return 需要删除的消息id
     * </pre>
     */
    final String[] onScanPhoto() {
        // Collects checked messages in list order and replaces pendingDelIds with the same ids; no
        // selection gives an empty array.
        ArrayList<UPMsgInfo> selected = new ArrayList<UPMsgInfo>();
        for (int i = 0; i < messages.size(); i++) {
            UPMsgInfo msgInfo = messages.get(i);
            if (msgInfo.isChecked()) {
                selected.add(msgInfo);
            }
        }
        pendingDelIds = new ArrayList<String>();
        String[] ids = new String[selected.size()];
        for (int i = 0; i < selected.size(); i++) {
            ids[i] = selected.get(i).getId();
            pendingDelIds.add(selected.get(i).getId());
        }
        return ids;
    }
    
    /**
     * Keeps the title's right button in step with the list: hidden when empty, otherwise enabled
     * and reading "Cancel" in edit mode or "Edit" outside it.
     */
    private void onCancel() {
        if (messages == null || messages.size() <= 0) {
            
            hideRightButtons();
            
        } else {
            if (messageAdapter.isCheckBoxVisible()) {
                setRightButtonText(LocalStrings.getString("btn_cancel"));
            } else {
                setRightButtonText(LocalStrings.getString("btn_edit"));
            }
            setRightButtonsEnabled(true);
        }
    }
    
    /**
     * True as soon as one message is checked; drives whether the delete button is enabled.
     */
    final boolean onCancel2() {
        boolean hasSelected = false;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).isChecked()) {
                hasSelected = true;
                break;
            }
        }
        return hasSelected;
    }
    
    /**
     * <pre>
     * 加载更多消息，每次请求10条
     * </pre>
     */
    final void loadMessages() {
        // Page size 10 is sent as text together with the lastDate cursor; the result returns as
        // request 61.
        String page = String.valueOf(10);
        
        UPMsgReqParam model = new UPMsgReqParam(page, lastDate);
        sendRequestById(61, new UPRequest("user.msg", model));
    }
    
    /**
     * <pre>
     * 从消息列表中删除指定消息
     * </pre>
     */
    private void removeDeletedMessages() {
        // Each pending id removes at most one message with that id, breaking for the same reason
        // as in removePendingId.
        if (pendingDelIds != null) {
            for (String delId : pendingDelIds) {
                for (UPMsgInfo msg : messages) {
                    if (msg.getId().equals(delId)) {
                        messages.remove(msg);
                        break;
                    }
                }
            }
            messageAdapter.notifyDataSetInvalidated();
        }
        // When the list ends up empty, the empty view replaces it, the delete bar is hidden and
        // the title button is reset; onCancel then hides the buttons.
        if (messages.size() <= 0) {
            showEmptyView(LocalStrings.getString("tip_empty_message"));
            delLayout.setVisibility(View.GONE);
            setRightButtonsEnabled(false);
            setRightButtonText(LocalStrings.getString("btn_edit"));
        }
        onCancel();
    }
    
    @Override
    protected final void finishUnlessHold() {
        setResult(Activity.RESULT_OK);
        finish();
    }
    
    @Override
    public final void onConfirmed(UPID upId) {
        super.onConfirmed(upId);
        int dialogId = upId.getID();
        // Id -1 deletes every checked message. An id of 0 or more is a list position from a long
        // press, so position 3 deletes messages.get(2).
        if (dialogId == -1) {
            trackEventSimple("msg_clear", (String[]) null, (Object[]) null);
            String[] ids = onScanPhoto();
            deleteMessages(ids);
        } else if (dialogId >= 0) {
            int i = dialogId - 1;
            pendingDelIds = new ArrayList<String>();
            String id = messages.get(i).getId();
            pendingDelIds.add(id);
            deleteMessages(new String[] {id});
        }
    }
    
    @Override
    protected final void onRequestResult(UPID upId, String json) {
        super.onRequestResult(upId, json);
        // Ends the pull-to-refresh animation for every result, deletes included.
        pullToRefreshList.onRefreshComplete();
        int id = upId.getID();
        try {
            switch (id) {
                case 61:
                    // A null parse result skips every update below, leaving refreshing and the
                    // footer as they were.
                    UPMSGRespParam upmsgRespParam = sendRequestSync(upId,
                            json, UPMSGRespParam.class);
                    if (upmsgRespParam != null) {
                        ArrayList<UPMsgInfo> temp = upmsgRespParam
                                .getMessages();
                        if (refreshing) {
                            // A refresh replaces the list; a load-more appends to it.
                            messages.clear();
                        }
                        if (temp != null) {
                            for (int i = 0; i < temp.size(); i++) {
                                messages.add(temp.get(i));
                            }
                        }
                        // Sorted by UPMsgInfo's natural order, so the last element is where the
                        // next load-more cursor comes from.
                        Collections.sort(messages);
                        onCancel();
                        messageAdapter.notifyDataSetChanged();
                        if (messages.size() != 0) {
                            showContent();
                        } else {
                            showEmptyView(LocalStrings.getString("tip_empty_message"));
                        }
                        // Only an empty or missing page ends paging; a page of 3 still leaves
                        // hasMore true, so one more request is needed to learn nothing is left.
                        if (temp == null || temp.isEmpty()) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        if (hasMore) {
                            loadMoreProgress.setVisibility(View.INVISIBLE);
                            loadMoreText.setVisibility(View.VISIBLE);
                            loadMoreText.setText(LocalStrings.getString("btn_more"));
                        } else {
                            loadMoreProgress.setVisibility(View.INVISIBLE);
                            loadMoreText.setVisibility(View.VISIBLE);
                            loadMoreText.setText(LocalStrings.getString("tip_no_more"));
                        }
                        refreshing = false;
                    }
                    break;
                case 60:
                    dismissDialogs();
                    JSONObject root = new JSONObject(json);
                    String value = root.getString("resp");
                    if ("00".equals(value)) { // 全部删除成功
                        removeDeletedMessages();
                    } else {
                        JSONArray failed = root.getJSONArray("failId");
                        if (failed != null) {
                            for (int i = 0; i < failed.length(); i++) {
                                removePendingId(failed.getString(i));
                            }
                            removeDeletedMessages();
                        }
                        onNavigateByAction(upId, value,
                                root.getString("msg"));
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A response missing the expected fields or not parseable as JSON is handled as result
            // code "10003".
            handleResult(upId, "10003");
        }
    }
    
    @Override
    protected final void onNavigateByAction(UPID upId, String value,
            String message) {
        super.onNavigateByAction(upId, value, message);
        // After base handling, a failed delete closes the progress dialog and a failed load
        // replaces the toast with the load-fail view.
        switch (upId.getID()) {
            case 60:
                dismissDialogs();
                break;
            case 61:
                clearToast();
                showLoadFailDefault();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected final void onRetry() {
        // Retry reloads with whatever cursor lastDate holds.
        loadMessages();
    }

    @Override
    protected final String getPageName() {
        return "MsgPromotionView";
    }

    @Override
    protected final void onTitleRightClick() {
        // Toggles edit mode: leaving it hides the delete bar; entering it shows the bar with the
        // button enabled only if some rows are already checked.
        if (messageAdapter.isCheckBoxVisible()) { // 当前点击为"取消"
            messageAdapter.setCheckBoxVisible(false);
            setRightButtonText(LocalStrings.getString("btn_edit"));
            delLayout.setVisibility(View.GONE);
            
        } else { // 当前点击为"编辑"
            messageAdapter.setCheckBoxVisible(true);
            setRightButtonText(LocalStrings.getString("btn_cancel"));
            delLayout.setVisibility(View.VISIBLE);
            delButton.setEnabled(onCancel2());
        }
        messageAdapter.notifyDataSetChanged(); // 刷新view状态
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_my_message);
        setTitleText(LocalStrings.getString("title_mymsg"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        setRightButtonText(LocalStrings.getString("btn_edit"));
        showLoadingWithColor(Color.WHITE);
        // Runs before the adapter exists; messages is still empty, so the hide branch is taken and
        // messageAdapter is never read.
        onCancel();
        
        pullToRefreshList = (UPPullToRefreshListView)findViewById(R.id.list_my_message);
        delLayout = (LinearLayout)findViewById(R.id.view_del_layout);
        delButton = (UPButton)findViewById(R.id.btn_del);
        delButton.applyStyle(7);
        delButton.setText(LocalStrings.getString("btn_delete"));
        delButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The delete bar's button deletes every checked message without a confirmation
                // dialog.
                String[] ids = onScanPhoto();
                deleteMessages(ids);
            }
        });
        
        listView = (ListView) pullToRefreshList.getRefreshableView();
        messageAdapter = new MessageAdapter(messages, this);
        loadMoreView = getLayoutInflater().inflate(
                R.layout.cell_load_more_item, null);
        loadMoreText = (UPTextView)loadMoreView
                .findViewById(R.id.text_loading);
        loadMoreProgress = (ProgressBar)loadMoreView
                .findViewById(R.id.pbar_loading);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(loadMoreView);
        
        listView.setDividerHeight(0);
        listView.setDivider(null);
        
        // Check box changes made inside the adapter re-evaluate the delete button.
        messageAdapter.setListener(new OnCheckChangeListener() {
            
            @Override
            public void onCheckChanged(boolean isAdd, int index) {
                delButton.setEnabled(onCancel2());
            }
        });
        
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // When scrolling stops with the last row (the footer) visible, the next page
                    // loads, the same as tapping the footer.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (hasMore) {
                            loadMoreText.setVisibility(View.GONE);
                            loadMoreProgress.setVisibility(View.VISIBLE);
                            if (messages != null) {
                                lastDate = messages.get(messages.size() - 1)
                                        .getDate();
                            }
                            loadMessages();
                        }
                    }
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                
            }
        });
        listView.setAdapter(messageAdapter);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setOnItemLongClickListener(onItemLongClickListener);
        pullToRefreshList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Refresh uses the current time as cursor, and refreshing makes the result
                        // replace the list instead of appending.
                        refreshing = true;
                        lastDate = UPUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
                        loadMessages();
                    }
                });
        
        // First load with an empty lastDate.
        loadMessages();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back reports RESULT_OK before default handling finishes the screen, as
                // finishUnlessHold does.
                setResult(Activity.RESULT_OK);
                break;
            
        }
        return super.onKeyDown(keyCode, event);
    }
}
