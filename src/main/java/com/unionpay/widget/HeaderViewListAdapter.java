/*
 * Wraps a ListAdapter for a grid and puts one full row of numColumns cells per CellHolder header
 * before the wrapped items. The first cell of a row shows the header's parent view, and the other
 * cells are invisible placeholders. Position-based methods subtract headers × numColumns and
 * forward the rest to the wrapped adapter. Observers are registered both on the local
 * DataSetObservable, which fires on column changes and notifyChanged, and on the wrapped adapter.
 * Reordering and column count pass through only when the wrapped adapter implements
 * DynamicGridAdapterInterface.
 */
package com.unionpay.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import org.askerov.dynamicgrid.DynamicGridAdapterInterface;

import java.util.ArrayList;

// 描述ListAdapter的数据接口,其不但支持Filterable,还支持WrapperListAdapter
final class HeaderViewListAdapter implements Filterable, WrapperListAdapter,
		DynamicGridAdapterInterface {
	/** 标签列表 */
	ArrayList<CellHolder> headerViewInfos;

	private final DataSetObservable observable = new DataSetObservable();

	private final ListAdapter adapter;
	/** 是否所有标签都可用 */
	boolean headersEnabled;

	private final boolean filterable;

	private int numColumns = 1;

	public HeaderViewListAdapter(ArrayList<CellHolder> viewInfos,
			ListAdapter adapter) {
		this.adapter = adapter;
		// Checked once here, and getFilter relies on this cached flag.
		this.filterable = (adapter instanceof Filterable);

		// A null adapter is accepted; the methods below then expose only the header cells.
		if (viewInfos == null) {
			throw new IllegalArgumentException(
					"headerViewInfos cannot be null");
		}

		this.headerViewInfos = viewInfos;
		// Computed once, so later changes to a header's selected flag do not affect
		// areAllItemsEnabled.
		this.headersEnabled = areAllHeadersEnabled(this.headerViewInfos);
	}

	/**
	 * 检查是否所有标签都可用
	 * 
	 * @param headerViewInfos
	 *            标签列表
	 */
	private static boolean areAllHeadersEnabled(
			ArrayList<CellHolder> headerViewInfos) {
		// An empty list yields true.
		if (null != headerViewInfos) {
			for (CellHolder headerInfo : headerViewInfos) {
				if (!headerInfo.selected) {
					return false;
				}
			}
		}
		return true;
	}

	/* 通知变更 */
	public final void notifyChanged() {
		observable.notifyChanged();
	}

	
	@Override
	public final void reorderItems(int fromPosition, int toPosition) {
		// Incoming positions are grid positions; e.g. 2 headers × 3 columns fill 6 cells, so grid
		// position 8 becomes adapter position 2. Moves that touch a header cell fall outside
		// 0..count-1 and are ignored.
		if (adapter instanceof DynamicGridAdapterInterface) {
			// 处理headers
			int headerCount = headerViewInfos.size() * numColumns;

			// 调整位置
			fromPosition -= headerCount;
			toPosition -= headerCount;

			// 确保位置有效
			int itemCount = adapter.getCount();
			if (toPosition < itemCount && toPosition >= 0
					&& fromPosition < itemCount && fromPosition >= 0) {
				((DynamicGridAdapterInterface) adapter).reorderItems(fromPosition,
						toPosition);
			}
		}
	}

	@Override
	public final int getColumnCount() {
		return adapter instanceof DynamicGridAdapterInterface ? ((DynamicGridAdapterInterface) adapter)
				.getColumnCount() : numColumns;
	}

	@Override
	public final boolean canReorder(int position) {
		if (adapter instanceof DynamicGridAdapterInterface) {
			return ((DynamicGridAdapterInterface) adapter).canReorder(position);
		} else {
			return false;
		}
	}

	public final void setNumColumns(int numColumns) {
		// Zero or negative counts throw, and an unchanged count skips the notification.
		if (numColumns <= 0) {
			throw new IllegalArgumentException(
					"Number of columns must be 1 or more");
		}
		if (this.numColumns != numColumns) {
			this.numColumns = numColumns;
			observable.notifyChanged();
		}
	}

	/**
	 * 检查是否所有视图项都适用
	 */
	public final boolean areAllItemsEnabled() {
		if (adapter != null) {
			return headersEnabled && adapter.areAllItemsEnabled();
		} else { // 返回OK
			return true;
		}
	}

	
	public final int getCount() {
		if (adapter != null) {
			// E.g. 2 headers, 3 columns and 5 items give 2×3+5 = 11 positions.
			return headerViewInfos.size() * numColumns + adapter.getCount();
		} else {
			return headerViewInfos.size() * numColumns;
		}
	}

	public final Filter getFilter() {
		if (filterable) {
			return ((Filterable) adapter).getFilter();
		}
		return null;
	}

	
	public final Object getItem(int position) {
		int numHeadersAndPlaceholders = headerViewInfos.size() * numColumns;
		if (position < numHeadersAndPlaceholders) {
			// Only the first cell of a header row carries the header's tag; with 3 columns,
			// position 3 returns header 1's tag, while positions 4 and 5 return null.
			if (position % numColumns == 0) {
				return headerViewInfos.get(position / numColumns).tag;
			}
			// 标签栏占位空间
			return null;
		}

		// 适配项目调整
		int adjPosition = position - numHeadersAndPlaceholders;
		if (adapter != null) {
			final int adapterCount = adapter.getCount();
			if (adjPosition < adapterCount) {
				return adapter.getItem(adjPosition);
			}
		}
		throw new ArrayIndexOutOfBoundsException(position);
	}

	
	public final long getItemId(int position) {
		int numHeadersAndPlaceholders = headerViewInfos.size() * numColumns;
		if (adapter != null && position >= numHeadersAndPlaceholders) {
			int adjPosition = position - numHeadersAndPlaceholders;
			int adapterCount = adapter.getCount();
			if (adjPosition < adapterCount) {
				return adapter.getItemId(adjPosition);
			}
		}
		// Header cells and positions past the end get -1 instead of throwing.
		return -1;
	}

	
	public final int getItemViewType(int position) {
		// -2 is AdapterView's header-or-footer type, so header views are kept out of view
		// recycling.
		int itemViewType = -2;
		int numHeadersAndPlaceholders = headerViewInfos.size() * numColumns;

		if (position < numHeadersAndPlaceholders) {
			// 占位项使用额外的视图类型
			if (position % numColumns == 0) {
				itemViewType = -2;
			} else if (adapter != null) {
				// Placeholders use a type one past the wrapped adapter's last type, which the +1
				// in getViewTypeCount reserves; with no adapter they use 1, within the count of 2.
				itemViewType = adapter.getViewTypeCount();
			} else {
				itemViewType = 1;
			}
			return itemViewType;
		}
		int adjPosition = position - numHeadersAndPlaceholders;
		if (adapter != null) {
			int adapterCount = adapter.getCount();
			if (adjPosition < adapterCount) {
				return adapter.getItemViewType(adjPosition);
			}
		}

		return -2;
	}

	
	public final View getView(int position, View convertView, ViewGroup parent) {
		int numHeadersAndPlaceholders = headerViewInfos.size() * numColumns;

		// 来自视图标签
		if (position < numHeadersAndPlaceholders) {
			// The header's own parent view is returned unchanged for the first cell of its row.
			View headerViewContainer = headerViewInfos.get(position
					/ numColumns).parent;
			if (position % numColumns != 0) {
				if (convertView == null) {
					convertView = new View(parent.getContext());
				}
				// 占位视图不可见,高度与标签一致
				convertView.setVisibility(View.INVISIBLE);
				// The minimum height copies the header's current height, which is 0 until the
				// header has been laid out.
				convertView.setMinimumHeight(headerViewContainer.getHeight());
				return convertView;
			}

			return headerViewContainer;
		}

		// 来自适配器
		int adjPosition = position - numHeadersAndPlaceholders;
		if (adapter != null) {
			final int adapterCount = adapter.getCount();
			if (adjPosition < adapterCount) {
				convertView = adapter.getView(adjPosition, convertView, parent);
				return convertView;
			}
		}
		throw new ArrayIndexOutOfBoundsException(position);
	}

	
	public final int getViewTypeCount() {
		if (adapter != null) {
			return adapter.getViewTypeCount() + 1;
		}
		return 2;
	}

	
	public final void registerDataSetObserver(DataSetObserver observer) {
		// Registering on both sides lets observers hear column-count changes as well as changes in
		// the wrapped data.
		observable.registerObserver(observer);

		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
	}

	
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);

		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
	}

	
	public final ListAdapter getWrappedAdapter() {
		return adapter;
	}

	
	public final boolean hasStableIds() {
		if (adapter != null) {
			return adapter.hasStableIds();
		}
		return false;
	}

	
	public final boolean isEmpty() {
		// Empty only when there are no headers and the wrapped adapter is missing or empty.
		return (adapter == null || adapter.isEmpty()) && headerViewInfos.size() == 0;
	}

	
	public final boolean isEnabled(int position) {
		int numHeadersAndPlaceholders = headerViewInfos.size() * numColumns;
		if (position < numHeadersAndPlaceholders) {
			// Placeholder cells are never enabled, and a header cell follows its own selected
			// flag, read live here unlike headersEnabled.
			return position % numColumns == 0
					&& headerViewInfos.get(position / numColumns).selected;
		}
		// 适配项目调整
		int adjPosition = position - numHeadersAndPlaceholders;

		if (adapter != null) {
			final int adapterCount = adapter.getCount();
			if (adjPosition < adapterCount) {
				return adapter.isEnabled(adjPosition);
			}
		}
		throw new ArrayIndexOutOfBoundsException(position);
	}
}
