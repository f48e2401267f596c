package com.unionpay.network.model;

/**
 * A transaction type of the records filter (trans.condition), with its icon.
 */
public class UPTransSortType extends UPWalletIconType
{
    private static final long serialVersionUID = -6035183713296611342L;

    /**
     * The icon url, tab and name are passed unchanged to UPWalletIconType.
     */
    public UPTransSortType(String srcUrl, String tab, String name)
    {
        super(srcUrl, tab, name);
    }
}
