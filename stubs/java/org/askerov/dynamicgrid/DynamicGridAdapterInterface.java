/*
 * Stand-in for the DynamicGrid library (org.askerov.dynamicgrid, not served): the adapter side of a
 * grid whose cells can be moved. Only what the app calls.
 */
package org.askerov.dynamicgrid;

public interface DynamicGridAdapterInterface {
    void reorderItems(int originalPosition, int newPosition);

    int getColumnCount();

    boolean canReorder(int position);
}
