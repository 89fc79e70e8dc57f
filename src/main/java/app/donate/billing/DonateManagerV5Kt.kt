/*
 * The button starts a purchase of the product "donation" through PlayBilling, with this fragment
 * as the listener. A completed purchase shows the thanks screen.
 */
package app.donate.billing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.resources.LayoutIds
import app.resources.ViewIds
import billing.PlayBilling

/**
 * The donate screen: asks the store for a donation and thanks the user once it is paid.
 */
class DonateManagerV5Kt : Fragment(), PlayBilling.PurchaseListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.donate, container, false)
        view.findViewById<View>(ViewIds.donate_button)!!.setOnClickListener { PlayBilling.buy(PRODUCT_ID, this) }
        return view
    }

    override fun onPurchaseCompleted(productId: String) {
        // productId is not looked at, so any completed purchase reported here shows the thanks.
        PurchaseThanksCoroutine.show(this)
    }

    companion object {
        const val PRODUCT_ID = "donation"
    }
}
