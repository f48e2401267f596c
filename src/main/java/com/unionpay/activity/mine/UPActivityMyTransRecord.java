/*
 * Shows the user's transaction records month by month, starting at the current month and walking
 * back up to six months, with filters by card and by transaction type. setTitleAndViews either
 * calls loadCards (request 25) or, in single-card mode, goes straight to queryCondition (request
 * 65). The condition response then starts loadTransRecords, which applies a cached page from the
 * local TRANS_RECORD list when its key matches and otherwise sends request 66. Each page passes
 * through handleRecordResponse, which appends rows to transInfos and may step back a month until
 * ten records are gathered. The query state (year, month, pageNo, pageIndex, loadedCount, pans,
 * transFilterCode) is shared by these methods, and resetQuery restores it before each fresh query.
 */
package com.unionpay.activity.mine;

import com.unionpay.base.IGestureParent$LoginTimeoutType;
import com.unionpay.data.UPDataEngine$LocalDataType;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonParseException;
import com.unionpay.activity.UPActivityLogin;
import com.unionpay.activity.card.UPActivityAddCard;
import com.unionpay.activity.card.UPActivityCardRules;
import com.unionpay.activity.card.UPActivityCardTransDetails;
import com.unionpay.activity.card.UPActivityCards;
import com.unionpay.adapter.TransSortTypeAdapter;
import com.unionpay.adapter.WalletSortTypeAdapter;
import com.unionpay.base.IGestureParent;
import com.unionpay.base.UPActivityBase;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.data.SyncedList;
import com.unionpay.data.UPDataEngine;
import com.unionpay.data.UPTransRecord;
import com.unionpay.gson.GsonHolder;
import com.unionpay.gson.ParameterizedTypeImpl;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPTransInfo;
import com.unionpay.network.model.UPTransSortType;
import com.unionpay.network.model.UPWalletSortType;
import com.unionpay.network.model.req.UPCardListReqParam;
import com.unionpay.network.model.req.UPReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPTransRecordReqParam;
import com.unionpay.network.model.resp.UPCardListRespParam;
import com.unionpay.network.model.resp.UPResponse;
import com.unionpay.network.model.resp.UPTransFilterRespParam;
import com.unionpay.network.model.resp.UPTransRecordRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPTabListView;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.WheelCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the tab listener of its UPTabListView and implements WheelCallback, so the public
 * callbacks below (formatLabel, onChanged, onScrollStart, onCancel2, onSelected) are driven by the
 * list widget rather than by this class.
 */
public class UPActivityMyTransRecord extends UPActivityBase
    implements WheelCallback
{

    public UPActivityMyTransRecord()
    {
    	// pageSize 10 goes into every trans.list request; handleRecordResponse compares
    	// loadedCount against a literal 10 of the same value.
    	pageSize = 10;
    	singleCard = false;
        // firstLoad decides which empty-state tip handleRecordResponse shows, and is cleared after
        // the first response has been handled.
        firstLoad = true;
        // Handles the two placeholder buttons that appear when there are no cards or no usable
        // cards.
        clickListener = new View.OnClickListener() {

            @Override
            public final void onClick(View view)
            {
                switch(view.getId())
                {
                default:
                    break;

                // Opens the add-card flow under request code 123; onActivityResult reloads the
                // card list when it returns RESULT_OK (-1).
                case com.unionpay.R.id.view_trans_no_card_go:
                	Intent intent = new Intent(UPActivityMyTransRecord.this, UPActivityAddCard.class); 
                    intent.putExtra("type", UPActivityCardRules.BindCardType.ADD);
                    startActivityForResult(intent, 123);
                    break;

                // Opens the card list with cardAuth 1 under request code 107, which also reloads
                // the cards on RESULT_OK.
                case com.unionpay.R.id.view_trans_no_auth_go:
                	intent = new Intent(UPActivityMyTransRecord.this, UPActivityCards.class); 
                    intent.putExtra("cardAuth", 1);
                	startActivityForResult(intent, 107);
                	break;

                }
                
            }

        };
    }

    /**
     * Steps the query back one month and loads it. pageNo restarts at 1 because paging is per
     * month, and pageIndex counts the months visited so handleRecordResponse can stop after six.
     */
    private void previousMonth()
    {
        pageNo = 1;
    	month--;
        // Stepping back from month 1 gives month 12 of the previous year, so month stays within
        // 1..12.
        if(month == 0)
        {
        	month = 12;
            year--;
        }
        pageIndex++;
        pendingTransInfos.clear();
        loadTransRecords();
    }

    private void loadCards()
    {
        hideRightButtons();
        showLoadingWithColor(-1);
        // currentRequestId is recorded so onRetry can resend the request; id 25 also selects the
        // branch in onRequestResult and onNavigateByAction.
        currentRequestId = new UPID(25);
        sendRequest(currentRequestId, new UPRequest("card.list", new UPCardListReqParam()));
    }

    /**
     * Returns the query to page 1 of the current month and drops the listed rows. Filter changes,
     * scroll start and the condition response all call this before loadTransRecords.
     */
    private void resetQuery()
    {
    	String s = UPUtils.getCurrentTime(LocalStrings.getString("format_order_server"));
    	currentMonth = UPUtils.getFieldFromDate(s, LocalStrings.getString("format_order_server"), 2) + 1;
    	month = currentMonth;
    	year = UPUtils.getFieldFromDate(s, LocalStrings.getString("format_order_server"), 1);
    	day = UPUtils.getFieldFromDate(s, LocalStrings.getString("format_order_server"), 5);
    	// lastQueryKey marks the current month. onRequestResult does not cache trans.list
    	// responses for it, so that month is fetched from the network every time.
    	lastQueryKey = formatMonthKey(year, month);
    	// loadedCount counts records across every month walked since this reset;
    	// handleRecordResponse keeps stepping back while it is below 10.
    	loadedCount = 0;
        pageIndex = 1;
        pageNo = 1;
        transInfos.clear();
        pendingTransInfos.clear();
    }

    /**
     * Replaces the no-card and no-auth placeholders with the record list and leaves the loading
     * state. The analysis button is put back only when neither login mode nor single-card mode is
     * active.
     */
    private void showTransView()
    {
    	noCardView.setVisibility(View.GONE);
    	noAuthView.setVisibility(View.GONE);
    	transView.setVisibility(View.VISIBLE);
    	if(!needLogin && !singleCard) 
    		setRightImage(getResources().getDrawable(com.unionpay.R.drawable.btn_trans_analyze));
        showContent();
    }

    // Looks up the icon of the sort type with the given code.
    static String getSortTypeIcon(UPActivityMyTransRecord activity, String code)
    {
        for(UPTransSortType type : activity.sortTypes)
        {
            if(type.getSortTypeCode().equals(code))
                return activity.dataEngine.getIconUrl(type.getIcon());
        }
        return "";
    }

    /**
     * Receives the filter column i (0 = card, 1 = transaction type) and the chosen position j. It
     * updates the filter state and the tab label, restarts the query from the current month, and
     * returns the label.
     */
    @Override
    public final String formatLabel(int i, int j)
    {
        String s = "";
        switch(i)
        {
        default:
            break;

        case 0:
            cardFilterAdapter.setSelectedPosition(j);
            s = cardFilterAdapter.getSelectedItem().getSortTypeName();
            pans.clear();
            // Position 0 is the "all cards" entry built in onRequestResult, so it queries every
            // supported card's pan. A position j of 1 or more maps to cardList index j - 1 because
            // of that extra leading entry.
            if(j == 0)
            {
                for(UPCardInfo info : cardList)
                    pans.add(info.getPan());
                break;
            }
            pans.add(cardList.get(j - 1).getPan());
            break;

        case 1:
            typeFilterAdapter.setSelectedPosition(j);
            s = typeFilterAdapter.getSelectedItem().getSortTypeName();
        	transFilterCode = typeFilterAdapter.getSelectedItem().getSortTypeCode();
            break;
        }
        tabListView.setTabText(i, s);
        resetQuery();
        loadTransRecords();
        return s;
    }

    /**
     * Builds the cache key for one page by joining the pans list's toString, year, month, pageNo
     * and filter code. The same key is stored as the UPTransRecord ID when a response is cached
     * and looked up in loadTransRecords, so both places must build it the same way.
     */
    private String buildQueryKey()
    {
        return (new StringBuilder()).append(pans).append(Integer.toString(year)).append(Integer.toString(month)).append(Integer.toString(pageNo)).append(transFilterCode).toString();
    }

    /**
     * Applies one page of records. It updates the paging flags and totals, appends a month header
     * on page 1 followed by the typed rows, then either steps back a month to gather more or shows
     * the content or empty view.
     */
    private void handleRecordResponse(UPTransRecordRespParam uptransrecordrespparam)
    {
        // A pageIndex of 1 to 5 leaves room to walk further back, so the load-more footer stays
        // visible; at 6 the footer is hidden.
        if(pageIndex < 6)
        {
            tabListView.setFooterVisible(true);
            tabListView.setExpanded(true);
        } else
        {
            tabListView.setFooterVisible(false);
        }
        if(loading)
            loading = false;
        // Only the exact string "1" means the month has more pages. onCancel2 then requests pageNo
        // + 1 instead of the previous month.
        if("1".equals(uptransrecordrespparam.getHaveNext()))
            hasNext = true;
        else
            hasNext = false;
        // Missing or empty totals become "0" so the header row gets an amount it can format.
        if(uptransrecordrespparam.getIncome() != null && !TextUtils.isEmpty(uptransrecordrespparam.getIncome()))
            income = uptransrecordrespparam.getIncome();
        else
            income = "0";
        if(uptransrecordrespparam.getExpense() != null && !TextUtils.isEmpty(uptransrecordrespparam.getExpense()))
            expense = uptransrecordrespparam.getExpense();
        else
            expense = "0";
        UPTransInfo auptransinfo[] = uptransrecordrespparam.getTransRecord();
        if(auptransinfo != null && auptransinfo.length > 0)
        {
            loadedCount = loadedCount + auptransinfo.length;
            // A header row carrying the month's formatted income and expense comes before that
            // month's first page only. Later pages of the same month add rows with no new header.
            if(1 == pageNo)
            {
                UPTransInfo uptransinfo7 = new UPTransInfo(month);
                uptransinfo7.setIncome(UPUtils.getFormatCurrency(income));
                uptransinfo7.setExpend(UPUtils.getFormatCurrency(expense));
                transInfos.add(uptransinfo7);
            }
            UPTransInfo auptransinfo1[] = auptransinfo;
            int i = auptransinfo1.length;
            int j = 0;
            // Each record's type name comes from matching its code against sortTypes from the
            // trans.condition response; with no match the name is set to "".
            while(j < i) 
            {
                UPTransInfo uptransinfo = auptransinfo1[j];
                String s = uptransinfo.getTransTypeCode();
                UPTransSortType auptranssorttype[] = sortTypes;
                int k = auptranssorttype.length;
                String s1 = "";
                int l = 0;
                do
                {
                    if(l >= k)
                        break;
                    UPTransSortType uptranssorttype = auptranssorttype[l];
                    if(uptranssorttype.getSortTypeCode().equals(s))
                    {
                        s1 = uptranssorttype.getSortTypeName();
                        break;
                    }
                    l++;
                } while(true);
                uptransinfo.setTransType(s1);
                transInfos.add(uptransinfo);
                j++;
            }
            // Keeps walking back while fewer than ten records are gathered. Example: the current
            // month returns 4 records (loadedCount 4, pageIndex 1), so the previous month loads;
            // it returns 7, loadedCount becomes 11, and the list is shown. Returning here skips
            // the view updates below, which the earlier month's response will perform.
            if(10 > loadedCount && pageIndex < 6)
            {
                previousMonth();
                return;
            }
        } else
        if(pageIndex < 6)
        {
            previousMonth();
            return;
        }
        // On the first completed load, an empty list gets the no-record tip. On later loads, which
        // come from filter changes or scrolling, an empty list gets a filter tip.
        if(firstLoad)
        {
            firstLoad = false;
            if(transInfos.size() <= 0)
            {
                showTransView();
                if(needLogin || singleCard)
                    tabListView.showEmptyTip(LocalStrings.getString("tip_no_trans_record_card"));
                else
                    tabListView.showEmptyTip(LocalStrings.getString("tip_no_trans_record"));
                setFilterVisible(true);
                return;
            } else
            {
                tabListView.showContentOrEmpty();
            }
        } else
        if(transInfos.size() > 0)
            tabListView.showContentOrEmpty();
        else
        {
            showTransView();
            if(needLogin || singleCard)
                tabListView.showEmptyTip(LocalStrings.getString("tip_notrans_filter"));
            else
                tabListView.showEmptyTip(LocalStrings.getString("tip_notrans_filter_card"));
            showTransView();
            setFilterVisible(true);
            return;
        }
        showTransView();
        setFilterVisible(true);
    }

    /**
     * 0 and 8 are View.VISIBLE and View.GONE. The bank hint is hidden by loadTransRecords while a
     * query runs and shown again by handleRecordResponse.
     */
    private void setFilterVisible(boolean flag)
    {
        int i;
        if(flag)
            i = 0;
        else
            i = 8;
        checkBankLine.setVisibility(i);
        checkBankText.setVisibility(i);
    }

    /**
     * Joins the year and month digits with no separator: month 3 gives the year's digits followed
     * by "3", and month 11 gives them followed by "11". It serves as the per-month date of cached
     * records and as lastQueryKey.
     */
    private static String formatMonthKey(int i, int j)
    {
        return (new StringBuilder()).append(Integer.toString(i)).append(Integer.toString(j)).toString();
    }

    /**
     * Builds the screen once the user may view it, either from onCreate or after a successful
     * login result. It then resets the query to the current month, prunes old cache entries and
     * starts the first request.
     */
    private void setTitleAndViews()
    {
        if(needLogin || singleCard)
        {
        	setTitleText(LocalStrings.getString("label_trans_records"));
        } else {
        	setTitleText(LocalStrings.getString("title_payment_list"));
        }
        setLeftImage(getResources().getDrawable(com.unionpay.R.drawable.btn_title_back));
        if(!needLogin && !singleCard)
            setRightImage(getResources().getDrawable(com.unionpay.R.drawable.btn_trans_analyze));
        tabListView = (UPTabListView)findViewById(com.unionpay.R.id.tlv_trans_record);
        tabListView.disablePull();
        tabListView.setTabListener(this);
        tabListView.setDataAdapter(new TransRecordAdapter(this, (byte) 0));
        // Tab 0 is the card filter and tab 1 the transaction type filter; onChanged and
        // formatLabel use the same indexes.
        tabListView.setTabCount(2);
        tabListView.setListDivider((Drawable) null);
        // Tabs are hidden in single-card mode, and onRequestResult then takes the type filter from
        // the first sort type instead.
        tabListView.setTabsVisible(!singleCard);
        Drawable drawable = getResources().getDrawable(com.unionpay.R.drawable.list_divider);
        tabListView.setFilterDivider(drawable);
        tabListView.showFilterDivider();
        tabListView.setBackgroundColor(getResources().getColor(com.unionpay.R.color.white));
        tabListView.setListBackgroundColor(getResources().getColor(com.unionpay.R.color.white));
        tabListView.setFilterBackgroundColor(getResources().getColor(com.unionpay.R.color.white));
        int i = getResources().getDimensionPixelSize(com.unionpay.R.dimen.font_size_16);
        tabListView.setTabTextSize(i);
        checkBankLine = (ImageView)findViewById(com.unionpay.R.id.check_bank_line);
        checkBankText = (UPTextView)findViewById(com.unionpay.R.id.check_bank_text);
        noCardView = findViewById(com.unionpay.R.id.view_trans_no_card);
        noAuthView = findViewById(com.unionpay.R.id.view_trans_no_auth);
        transView = findViewById(com.unionpay.R.id.view_trans);
        noCardGoButton = (UPButton)findViewById(com.unionpay.R.id.view_trans_no_card_go);
        noCardGoButton.setOnClickListener(clickListener);
        noAuthGoButton = (UPButton)findViewById(com.unionpay.R.id.view_trans_no_auth_go);
        noAuthGoButton.setOnClickListener(clickListener);
        // Load-more events of the list are routed to recordListListener.
        recordListListener = new RecordListListener(this, (byte) 0);
        tabListView.setLoadMoreListener(recordListListener);
        cardFilterAdapter = new WalletSortTypeAdapter(this);
        cardFilterAdapter.setMarkedPosition(i);
        typeFilterAdapter = new TransSortTypeAdapter(this);
        typeFilterAdapter.setMarkedPosition(i);
        // resetQuery must run first because the pruning below reads the day, month and year it
        // sets.
        resetQuery();
        // Drop the cached records of the month six months back
        if(day != 1) {
            int j = month + 12 - 6;
            int k = year;
            if(j <= 12)
                k--;
            else
            if(j > 12)
                j %= 12;
            String s = formatMonthKey(k, j);
            SyncedList<UPTransRecord> records = dataEngine.getLocalData(UPDataEngine$LocalDataType.TRANS_RECORD);
            if(records != null)
            {
                // Iterating over a toArray snapshot lets entries be removed from records inside
                // the loop.
                Object aobj[] = records.toArray();
                int l = aobj.length;
                int i1 = 0;
                while(i1 < l) 
                {
                    UPTransRecord uptransrecord = (UPTransRecord)aobj[i1];
                    if(s.equals(uptransrecord.getDate()))
                        records.remove(uptransrecord);
                    i1++;
                }
                // The pruned list is written back only when a cache list already exists.
                dataEngine.saveData(UPDataEngine$LocalDataType.TRANS_RECORD, records);
            }
        }
        // Single-card mode already has its pan from onCreate, so it skips the card list and
        // fetches the filter conditions directly.
        if(singleCard)
            queryCondition();
        else
            loadCards();
    }

    /**
     * Requests the transaction type filters (id 65). Its response sets sortTypes and
     * transFilterCode and then starts the record query.
     */
    private void queryCondition()
    {
    	showLoadingWithColor(-1);
    	setFilterVisible(false);
    	currentRequestId = new UPID(65);
    	sendRequest(currentRequestId, new UPRequest("trans.condition", new UPReqParam()));
    }

    /**
     * Loads the page described by the current query state. A cached response with the same key is
     * parsed and applied at once; otherwise a trans.list request (id 66) goes out with the filter,
     * pans, year, month, page and page size. localRecords is refreshed from the data engine on
     * each call.
     */
    private void loadTransRecords()
    {
    	setFilterVisible(false);
    	String s = buildQueryKey();
        localRecords = dataEngine.getLocalData(UPDataEngine$LocalDataType.TRANS_RECORD);
        String s1 = null;
        if(localRecords != null)
        {
            Object aobj[] = localRecords.toArray();
            int i = aobj.length;
            int j = 0;
            do
            {
                if(j >= i)
                    break;
                UPTransRecord uptransrecord = (UPTransRecord)aobj[j];
                if(s.equals(uptransrecord.getID()))
                {
                    s1 = uptransrecord.getTransJsonData();
                    break;
                }
                j++;
            } while(true);
        }
        if(s1 != null)
        try
        {
            // The cached JSON is a full response, so it is parsed as UPResponse and applied only
            // when it reports success. A parse failure is only logged and does not fall back to
            // the network.
            UPResponse<UPTransRecordRespParam> upresponse = (UPResponse<UPTransRecordRespParam>)GsonHolder.getGson().fromJson(s1, new ParameterizedTypeImpl(UPResponse.class, UPTransRecordRespParam.class));
            if(upresponse.isSuccess())
                handleRecordResponse(upresponse.getParams(UPTransRecordRespParam.class));
        }
        catch(JsonParseException jsonparseexception)
        {
            jsonparseexception.printStackTrace();
        }
        else
        {
            // The pans list is copied into an array for the request parameters. It holds every
            // supported card under "all cards", or a single pan otherwise.
            String as[] = new String[pans.size()];
            for(int k = 0; k < pans.size(); k++)
            {
                as[k] = pans.get(k);
            }

            // currentRequestId is a private field set only in loadCards and queryCondition, so
            // record queries are not resent by onRetry.
            sendEncryptedRequestById(66, UPNetworkRequest.Encrypt.VID, new UPRequest("trans.list", new UPTransRecordReqParam(transFilterCode, as, year, month, pageNo, pageSize)));
        }
    }

    /**
     * Opens the detail page for the tapped row, passing its record and pan. Rows whose order id is
     * "-1" open nothing.
     */
    @Override
    public final void onSelected(int i)
    {
        UPTransInfo uptransinfo = transInfos.get(i);
        if(!"-1".equals(uptransinfo.getOrderId()))
        {
        	Intent intent = new Intent(this, UPActivityCardTransDetails.class);
        	intent.putExtra("transInfo", uptransinfo);
            intent.putExtra("pan", uptransinfo.getPan());
            startActivity(intent);
        }
    }

    /**
     * Dispatches responses by request id: 25 is the card list, 65 the filter conditions and 66 a
     * page of records. A null parsed result leaves the screen and the state unchanged.
     */
    @Override
    protected final void onRequestResult(UPID upid, String s)
    {
        super.onRequestResult(upid, s);
        switch(upid.getID())
        {
        default:
            break;

        case 25:
        {
            UPCardListRespParam upcardlistrespparam = sendRequestSync(upid, s, UPCardListRespParam.class);
            if(upcardlistrespparam == null)
                break;
            UPCardInfo aupcardinfo[] = upcardlistrespparam.getCardList();
            // With no cards at all, the add-card placeholder is shown.
            if(aupcardinfo == null || aupcardinfo.length <= 0)
            {
                noCardView.setVisibility(0);
                noAuthView.setVisibility(8);
                transView.setVisibility(8);
                hideRightButtons();
                showContent();
                break;
            }
            // Builds the filter entries: code "0" for all cards, then codes 1..n for each card
            // whose suplyPay() is true, in response order. cardList and pans receive the same
            // cards in the same order, which keeps formatLabel's j - 1 lookup aligned.
            List<UPWalletSortType> arraylist = new ArrayList<>();
            UPWalletSortType upwalletsorttype = new UPWalletSortType(String.valueOf(0), LocalStrings.getString("filter_all_card"));
            arraylist.add(upwalletsorttype);
            int j = 0;
            for(UPCardInfo upcardinfo : aupcardinfo)
            {
                if(upcardinfo.suplyPay())
                {
                    j++;
                    arraylist.add(new UPWalletSortType(String.valueOf(j), UPUtils.getFormatCardNum(upcardinfo.getPan())));
                    cardList.add(upcardinfo);
                    pans.add(upcardinfo.getPan());
                }
            }

            // Cards exist but none passed suplyPay(), so the placeholder leading to the card list
            // with cardAuth is shown.
            if(cardList == null || cardList.size() <= 0)
            {
                noAuthView.setVisibility(0);
                noCardView.setVisibility(8);
                transView.setVisibility(8);
                hideRightButtons();
                showContent();
            } else
            {
                cardFilterAdapter.addItems(arraylist);
                cardFilterAdapter.setSelectedPosition(0);
                tabListView.setTabText(0, cardFilterAdapter.getSelectedItem().getSortTypeName());
                queryCondition();
            }
            break;
        }

        case 65:
        {
            UPTransFilterRespParam uptransfilterrespparam = sendRequestSync(upid, s, UPTransFilterRespParam.class);
            if(uptransfilterrespparam != null)
            {
                // In single-card mode the first sort type becomes the filter, and no type tab is
                // shown.
                sortTypes = uptransfilterrespparam.geTransFilter();
                if(singleCard)
                    transFilterCode = sortTypes[0].getSortTypeCode();
                else
                {
                    typeFilterAdapter.addItemArray(sortTypes);
                    typeFilterAdapter.setSelectedPosition(0);
                    transFilterCode = typeFilterAdapter.getSelectedItem().getSortTypeCode();
                    tabListView.setTabText(1, typeFilterAdapter.getSelectedItem().getSortTypeName());
                }
                // The record query starts only after sortTypes is set, because
                // handleRecordResponse maps type codes through it.
                resetQuery();
                loadTransRecords();
            }
            break;
        }

        case 66:
        {
            tabListView.setExpanded(false);
            UPTransRecordRespParam uptransrecordrespparam = sendRequestSync(upid, s, UPTransRecordRespParam.class);
            if(uptransrecordrespparam != null)
            {
                // Only months other than the current one are cached
                if(!lastQueryKey.equals(formatMonthKey(year, month)))
                {
                    // The raw response string s is stored under the page key with the month key as
                    // its date; the pruning in setTitleAndViews matches on that date.
                    String s1 = buildQueryKey();
                    String s2 = formatMonthKey(year, month);
                    SyncedList<UPTransRecord> records = dataEngine.getLocalData(UPDataEngine$LocalDataType.TRANS_RECORD);
                    if(records == null)
                        records = new SyncedList<>();
                    records.add2(new UPTransRecord(s1, s2, s));
                    dataEngine.saveData(UPDataEngine$LocalDataType.TRANS_RECORD, records);
                }
                handleRecordResponse(uptransrecordrespparam);
            }
            break;
        }
        }
    }

    /**
     * For the card list and condition requests, shows the default load-failure view and hides the
     * bank hint; onRetry can resend them through currentRequestId.
     */
    @Override
    protected final void onNavigateByAction(UPID upid, String s, String s1)
    {
        super.onNavigateByAction(upid, s, s1);
        switch(upid.getID())
        {
        default:
            break;

        case 25:
            showLoadFailDefault();
            setFilterVisible(false);
            break;
        case 65:
            showLoadFailDefault();
            setFilterVisible(false);
            break;
        // A failed record page keeps the rows already listed. With nothing listed, the list's own
        // failure state is shown. loading is cleared first, so the !loading test holds whenever
        // the else branch is reached.
        case 66:
            tabListView.setExpanded(false);
            if(loading)
                loading = false;
            if(transInfos.size() > 0)
            {
                tabListView.showContentOrEmpty();
                showTransView();
                setFilterVisible(true);
            } else
            if(!loading)
            {
                showTransView();
                setFilterVisible(false);
                tabListView.showLoadFailed();
                return;
            }
            break;
        }
    }

    /**
     * Resends the card list or condition request recorded in currentRequestId; any other id does
     * nothing.
     */
    @Override
    protected final void onRetry()
    {
        switch(currentRequestId.getID())
        {
        default:
            break;

        case 25:
            loadCards();
            break;
        case 65:
            queryCondition();
            break;
        }
    }

    /**
     * Installs the filter adapter for tab j; the index i is not used.
     */
    @Override
    public final void onChanged(int i, int j)
    {
        switch(j)
        {
        default:
            break;

        case 0:
            tabListView.setFilterAdapter(cardFilterAdapter);
            break;
        case 1:
            tabListView.setFilterAdapter(typeFilterAdapter);
            break;
        }
    }

    @Override
    protected final String getPageName()
    {
        return "MyHuaXiaoView";
    }

    /**
     * Restarts the query from page 1 of the current month and drops the listed rows.
     */
    @Override
    public final void onScrollStart()
    {
        resetQuery();
        loadTransRecords();
    }

    /**
     * Handles load-more. The loading flag blocks a second request until handleRecordResponse or
     * the failure path clears it. Further pages of the month go through pageNo; otherwise the
     * previous month is loaded.
     */
    @Override
    public final void onCancel2()
    {
        if(!loading)
        {
            loading = true;
            tabListView.setExpanded(false);
            if(hasNext)
            {
                pageNo++;
                loadTransRecords();
            } else
            {
                previousMonth();
            }
        }
    }

    @Override
    public final void onScanPhoto()
    {
    }

    /**
     * Opens the web activity at walletServerUrl plus the my_expense_url string. The button is only
     * set up outside login and single-card modes.
     */
    @Override
    protected final void onTitleRightClick()
    {
    	Intent intent = new Intent(this, UPActivityWeb.class);
    	intent.putExtra("url", AppConfig.walletServerUrl + LocalStrings.getString("my_expense_url"));
    	startActivity(intent);

    }

    /**
     * Request 100 is the login started in onCreate: result code 100 builds the screen, and any
     * other result closes it. Requests 107 and 123 reload the cards only on RESULT_OK (-1).
     */
    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        switch(i)
        {
        default:
            break;

        case 100:
            if(100 == j)
                setTitleAndViews();
            else
                finish();
            break;
        case 107:
        case 123:
            if(-1 == j)
                loadCards();
            break;
        }
    }

    /**
     * trans_from_flag picks the mode. 2 shows the one card given by "pan" and "bank". 3 needs a
     * logged-in user and, if no user info is stored, defers setup until the login result. Any
     * other value, with 1 as the default, shows all cards.
     */
    @Override
    protected void onCreate(Bundle bundle)
    {
    	int k = 0;
        super.onCreate(bundle);
        setContentView(com.unionpay.R.layout.activity_trans_record);
        Intent intent = getIntent();
        transFromFlag = intent.getIntExtra("trans_from_flag", 1);
        switch(transFromFlag)
        {
        default:
        	break;
        case 2:
            pans.add(intent.getStringExtra("pan"));
            bankName = intent.getStringExtra("bank");
            singleCard = true;
            break;
        case 3:
        	needLogin = true;
        	if(dataEngine.getUserInfo() == null) {
        		Intent intent1 = new Intent(this, UPActivityLogin.class);
        		intent1.putExtra("type", IGestureParent$LoginTimeoutType.LOGIN_PARAM_ALL_BACK_TO_SRC);
        		startActivityForResult(intent1, 100);
        		overridePendingTransition(com.unionpay.R.anim.bottom_in, com.unionpay.R.anim.anim_still);
        	} else {
        		// k marks that a user was already logged in, so setup can run now.
        		k = 1;
        	}
        	break;
        }

        // Without a pending login the views are built immediately; otherwise onActivityResult
        // builds them.
        if(!needLogin || k != 0) 
        	setTitleAndViews();
    }


    private int transFromFlag;
    private boolean singleCard;
    private String bankName;
    /**
     * Transaction type filters from trans.condition. They name each record's type and feed
     * getSortTypeIcon, and stay null until that response arrives.
     */
    UPTransSortType[] sortTypes;
    private WalletSortTypeAdapter cardFilterAdapter;
    private TransSortTypeAdapter typeFilterAdapter;
    /**
     * Filter code sent with each trans.list request, and part of the cache key.
     */
    private String transFilterCode;
    /**
     * Card numbers to query. They come from the intent in single-card mode or from the card list,
     * and formatLabel replaces them when the card filter changes.
     */
    private final ArrayList<String> pans = new ArrayList<>();
    private final List<UPCardInfo> cardList = new ArrayList<>();
    private RecordListListener recordListListener;
    private boolean needLogin;
    private String income;
    private String expense;
    /**
     * Guards onCancel2 against overlapping load-more requests.
     */
    private boolean loading;
    /**
     * Month key of the current month, set by resetQuery.
     */
    private String lastQueryKey;
    private boolean firstLoad;
    private SyncedList<UPTransRecord> localRecords;
    private int loadedCount;
    private int year;
    private int month;
    int currentMonth;
    /**
     * Number of months walked for the current query, starting at 1; handleRecordResponse stops
     * stepping back at 6.
     */
    private int pageIndex;
    /**
     * Page within the current month, counted from 1 and reset on each month change.
     */
    private int pageNo = 1;
    private boolean hasNext;
    private final int pageSize;
    /**
     * Rows shown in the list, month header rows included; onSelected indexes into it by position.
     */
    final ArrayList<UPTransInfo> transInfos = new ArrayList<>();
    private final ArrayList<UPTransInfo> pendingTransInfos = new ArrayList<>();
    private UPTabListView tabListView;
    private ImageView checkBankLine;
    private UPTextView checkBankText;
    private View noCardView;
    private UPButton noCardGoButton;
    private View transView;
    private View noAuthView;
    private UPButton noAuthGoButton;
    /**
     * Last card-list or condition request, read by onRetry.
     */
    private UPID currentRequestId;
    /**
     * Day of the month from resetQuery; day 1 skips the cache pruning.
     */
    private int day;
    private final View.OnClickListener clickListener;
}
