/*
 * Runnable that, when run, hands its request a generated mock success response without any network
 * call.
 */
package com.unionpay.network;

final class DelayedDelivery implements Runnable
{
    final UPNetworkRequest request;

    DelayedDelivery(UPNetworkRequest request)
    {
        this.request = request;
    }

    @Override
    public void run()
    {
         request.deliverResult(MockResponses.generateSuccessResponse(request));
    }
}
