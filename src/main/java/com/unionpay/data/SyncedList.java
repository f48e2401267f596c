/*
 * Keeps an ordered list of Identifiable items together with a last-sync time, and converts both to
 * and from JSON under the keys lastSyncTs and content through the shared Gson instance. Lookups
 * walk the list and compare string IDs. findOrCreate can append a new item built by reflection,
 * while addIfAbsent prepends only when no item has the same ID.
 */
package com.unionpay.data;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.GsonHolder;
import com.unionpay.gson.ParameterizedTypeImpl;
import com.unionpay.utils.UPUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SyncedList<T extends Identifiable>
{
    @SerializedName("lastSyncTs")
    private String lastSyncTime = "0001-01-01 00:00:00";

    @SerializedName("content")
    private List<T> items = new ArrayList<T>();

    /**
     * Passes SyncedList with clazz as its type argument, so Gson knows the element type of
     * content.
     */
    public static <T extends Identifiable> SyncedList<T> parse(String json, Class<T> clazz)
    {
        return GsonHolder.getGson().fromJson(json, new ParameterizedTypeImpl(SyncedList.class, clazz));
    }

    public static <T extends Identifiable> String toJson2(SyncedList<T> list)
    {
        return GsonHolder.getGson().toJson(list);
    }

    public final T get(int loc) {
        return items.get(loc);
    }

    public final T getById(String id)
    {
        return findOrCreate(id, false, null);
    }

    /**
     * Returns the first item whose ID equals id; id must be non-null, and items with a null ID
     * never match. On a miss with create set, clazz needs an accessible no-arg constructor, and
     * the new item is appended at the end. If reflection fails, the stack trace is printed and
     * null is returned.
     */
    public final T findOrCreate(String id, boolean create, Class<T> clazz) {
        T returnItem = null;
        for (T item : items)
        {
            if (id.equals(item.getID())) {
                return item;
            }
        }

        if (create && clazz != null) {
            try {
                T newItem = clazz.newInstance();
                newItem.setID(id);
                items.add(newItem);
                returnItem = newItem;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return returnItem;
    }

    /**
     * The destination index refers to the list after removal: with four items, move(0, 3) puts the
     * first item last.
     */
    public final void  move(int location, final int destination) {
        T item = items.remove(location);
        items.add(destination, item);
    }

    public final void add2(T item)
    {
        items.add(item);
    }

    public final void addAll(T[] list2) {
        for (T aList2 : list2) {
            add2(aList2);
        }
    }

    public final Object[] toArray() {
        return items.toArray();
    }

    public final void clear() {
        items.clear();
    }

    public final void removeAt(int index) {
        items.remove(index);
    }

    /**
     * New items go to the front, and on an empty list they simply become the only element.
     */
    public final void addIfAbsent(T item) {
        if (!containsId(item.getID())) {
            if (items.size() > 0) {
                items.add(0, item);
            }
            else {
                items.add(item);
            }
        }
    }

    /**
     * Removes every matching item through the iterator, so removing during the walk does not throw
     * ConcurrentModificationException.
     */
    public final void removeById(String id) {
        for (Iterator<T> it = items.iterator(); it.hasNext();)
        {
            if (id.equals(it.next().getID())) {
                it.remove();
            }

        }

    }

    public final int size()
    {
        return items.size();
    }

    /**
     * Matches by the item's equals rather than by ID.
     */
    public final void remove(T item)
    {
        items.remove(item);
    }

    public final boolean containsId(String id)
    {
        boolean result = false;

        for (T item : items)
        {
            if (id.equals(item.getID()))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    public final String getLastSyncTime()
    {
        return lastSyncTime;
    }

    public final void updateSyncTime()
    {
        lastSyncTime = UPUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
    }

}
