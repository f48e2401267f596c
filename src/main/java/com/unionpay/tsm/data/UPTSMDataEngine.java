/*
 * Keeps the app's search history and resource list in memory and saves each as a file named by its
 * key under LOCAL_DATA_FOLDER, so the data can be read back on a later start. Search history is
 * loaded as soon as the singleton is built, and every change to it rewrites the whole file. The
 * resource list is loaded only by getTempData and written only by saveTempData, so callers decide
 * when it moves between memory and disk. Instance methods synchronize on the single instance, so
 * the list fields and the file operations do not interleave between threads.
 */
package com.unionpay.tsm.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unionpay.tsm.utils.FileIoUtils;
import com.unionpay.tsm.utils.StorageConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 客户端缓存表示层类，该数据都会放在内存中，同时保存在本地文件中，以供下次启动时使用
 */
public class UPTSMDataEngine {

    /**
     * Each key, such as the search-history or resource-list key, becomes a file name directly
     * inside this folder.
     */
    public static final String LOCAL_DATA_FOLDER = StorageConfig.BASE_DIR
            + "data/";

    private Context mContext;
    /**
     * Built on the first getInstance call; clear() drops it, so the next getInstance builds a new
     * engine and reloads the history from its file.
     */
    private static UPTSMDataEngine sInstance = null;
    // 查询历史记录
    private static final String KEY_SEARCH_HISTORY = "searchhistory";
    // 缓存资源列表
    private static final String KEY_RESOURCE_LIST = "resourceList";

    /**
     * 资源列表
     */
    private ArrayList<UPResourceListItem> mResourceList = new ArrayList<UPResourceListItem>();
    /**
     * Used only to convert the resource list to and from JSON; the search history uses org.json
     * instead.
     */
    protected Gson mGson;

    /**
     * 构造函数
     * 
     * @param context
     */
    private UPTSMDataEngine(Context context) {
        mContext = context;
        mGson = new Gson();
        // Field initializers run before this body, so the history list already exists here and the
        // later "= false" initializer cannot overwrite this result.
        isSearchHistoryResult = initSearchAppHistory();
    }

    /**
     * 释放单例实例
     */
    public static final synchronized void clear() {

        sInstance = null;

    }

    /**
     * 取得实例
     * 
     * @param context
     */
    public static final synchronized UPTSMDataEngine getInstance( Context context ) {
        // The context is used only when the instance is first created; contexts passed to later
        // calls are ignored.
        if( null == sInstance ) {
            sInstance = new UPTSMDataEngine( context );
        }
        return sInstance;
    }

    /**
     * 从文件中读取字符串
     * 
     * @param name
     */
    private final synchronized String getStringData( String name ) {
        // Stays null when the file does not exist or when FileIoUtils throws an IOException, so
        // callers cannot tell a missing file from a failed read.
        String data = null;
        File file = new File( LOCAL_DATA_FOLDER, name );
        if( file.exists() ) {
            try {
                data = FileIoUtils.readFile( file );
            }
            catch( IOException e ) {
                e.printStackTrace();
            }
        }
        return data;
    }

    private ArrayList<UPSearchHistory> searchAppHistories = new ArrayList<UPSearchHistory>();

    /**
     * Rejects a null history or a null or empty key; otherwise it moves the entry to the front,
     * removes any older entry with the same key, and rewrites the file. Example: with [b, a],
     * adding a gives [a, b], not [a, b, a].
     */
    public synchronized boolean addSearchAppHistory( UPSearchHistory searchHistory ) {
        if( searchHistory == null || searchHistory.getSearchKey() == null || "".equals( searchHistory.getSearchKey() ) ) {
            return false;
        }
        String newKey = searchHistory.getSearchKey();
        for( UPSearchHistory oldHistory : searchAppHistories ) {
            String oldKey = oldHistory.getSearchKey();
            if( newKey != null && oldKey != null && newKey.equals( oldKey ) ) {
                searchAppHistories.remove( oldHistory );
                // Stops after the first match; going on to the next iteration of the for-each loop
                // after remove would throw ConcurrentModificationException.
                break;
            }
        }
        // Caps the list at 100 entries; when full, the oldest (last) entry is dropped before the
        // new entry is inserted at index 0.
        if( searchAppHistories.size() >= 100 ) {
            searchAppHistories.remove( searchAppHistories.size() - 1 );
        }
        searchAppHistories.add( 0, searchHistory );
        // Each element is the string from getJsonString, so the file holds a JSON array of strings
        // that initSearchAppHistory reads back with getString.
        JSONArray jsonArray = new JSONArray();
        for( UPSearchHistory history : searchAppHistories ) {
            jsonArray.put( history.getJsonString() );
        }

        // Reaching this line always yields true, because saveData always returns true.
        return saveData( KEY_SEARCH_HISTORY, jsonArray.toString() );
    }

    public synchronized void clearSearchAppHistories() {
        searchAppHistories.clear();
        // The memory list is cleared even if the file cannot be deleted, since the deleteData
        // result is ignored.
        deleteData( KEY_SEARCH_HISTORY );
    }

    public synchronized boolean deleteAllPersonalData() {
        boolean success = true;
        // The search-history file and the in-memory history list are cleared; the resource list
        // file is left as it is.
        searchAppHistories.clear();
        // Also true when no history file exists, because deleteData treats a missing file as
        // success.
        success = deleteData( KEY_SEARCH_HISTORY );
        return success;
    }

    /**
     * 删除相应key的数据文件
     * 
     * @param key
     */
    public final synchronized boolean deleteData( String key ) {
        File file = new File( LOCAL_DATA_FOLDER, key );
        // A missing file counts as already deleted, so deleting twice succeeds both times.
        if( !file.exists() ) {
            return true;
        }
        return file.delete();
    }

    /**
     * 获取缓存数据
     * 
     * @param key
     */
    public final synchronized String getData( String key ) {
        String data = null;
        try {
            // getStringData already catches IOException, so this catch handles other exceptions
            // and removes the file so the same bad data is not read again.
            data = getStringData( key );
        }
        catch( Exception e ) {
            e.printStackTrace();
            // 读取出错时删除数据文件
            deleteData( key );
        }
        return data;
    }

    public final synchronized UPResourceListItem[] getResourceList() {
        // Returns a new array each time, but its elements are the same item objects held in the
        // cached list.
        return mResourceList.toArray( new UPResourceListItem[mResourceList.size()] );
    }

    public synchronized ArrayList<UPSearchHistory> getSearchAppHistories() {
        // Returns the live list, not a copy, so a caller's changes also appear in what
        // addSearchAppHistory saves next.
        return searchAppHistories;
    }

    public final synchronized void getTempData() {
        String json = getData( KEY_RESOURCE_LIST );
        // Gson returns null for a null input string, which happens when no resource file exists;
        // the check below then replaces it with an empty list.
        mResourceList = mGson.fromJson( json, new TypeToken<List<UPResourceListItem>>() {
        }.getType() );
        if( mResourceList == null ) {
            mResourceList = new ArrayList<UPResourceListItem>();
        }
    }

    /* 搜索历史是否初始化成功 */
    private boolean isSearchHistoryResult = false;

    // 读取历史记录
    public final synchronized boolean initSearchAppHistory() {
        // Clears first so that reloading does not append duplicates of the entries already in
        // memory.
        searchAppHistories.clear();
        String jsonSearchHistories = getData( KEY_SEARCH_HISTORY );
        // A missing or empty history file leaves the list empty and reports false.
        if( TextUtils.isEmpty( jsonSearchHistories ) ) {
            return false;
        }
        try {
            JSONArray jsonArray = new JSONArray( jsonSearchHistories );
            for( int index = 0; index < jsonArray.length(); index++ ) {
                // Each array element is parsed separately from its own JSON string.
                UPSearchHistory history = new UPSearchHistory().initFromJsonString( jsonArray.getString( index ) );
                searchAppHistories.add( history );
            }
        }
        catch( JSONException e ) {
            e.printStackTrace();
            // Any JSON error discards the whole history, both in memory and on disk, so no partly
            // loaded list remains and the bad file is not read on the next start.
            searchAppHistories.clear();
            deleteData( KEY_SEARCH_HISTORY );
            return false;
        }

        return true;
    }

    public final synchronized boolean isUPSearchHistoryInitSucceed() {
        // Reflects only the load done in the constructor; later direct calls to
        // initSearchAppHistory do not update it.
        return isSearchHistoryResult;
    }

    /**
     * 将数据保存到文件
     * 
     * @param key
     * @param data
     */
    public final synchronized boolean saveData( String key, String data ) {
        // Always reports success; a write failure inside FileIoUtils is not reflected in the result.
        FileIoUtils.writeStringToFile( data, new File( LOCAL_DATA_FOLDER, key ) );
        return true;
    }

    public final synchronized void saveTempData() {
        // Uses the same List<UPResourceListItem> type as getTempData, so the saved file can be
        // read back into the list.
        saveData( KEY_RESOURCE_LIST, mGson.toJson( mResourceList, new TypeToken<List<UPResourceListItem>>() {
        }
                .getType() ) );
    }

    public final synchronized void setResourceList( UPResourceListItem[] resourceList ) {
        // Clears before the null check, so a null or empty array leaves the list empty.
        mResourceList.clear();
        if( resourceList == null || resourceList.length <= 0 ) {
            return;
        }

        for( UPResourceListItem item : resourceList ) {
            // Builds a new item and copies only the type, name and URL, so later changes to the
            // caller's items do not reach the cache.
            UPResourceListItem temp = new UPResourceListItem();
            temp.setResourceType( item.getResourceType() );
            temp.setResourceName( item.getResourceName() );
            temp.setResourceUrl( item.getResourceUrl() );
            mResourceList.add( temp );
        }
    }

    public synchronized void setSearchAppHistories(
            ArrayList<UPSearchHistory> searchAppHistories ) {
        // Only replaces the in-memory reference and writes nothing; the file changes only on the
        // next addSearchAppHistory or clear.
        this.searchAppHistories = searchAppHistories;
    }

}
