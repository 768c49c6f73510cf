/*
 * Caches the fetched country list in Hawk storage under "kCountryList" after the default success
 * handling runs.
 */
package io.lorrevex.onetalk.activity

import com.orhanobut.hawk.Hawk
import io.lorrevex.LorreVex.API.View.TAPDefaultDataView
import io.lorrevex.onetalk.model.response.CountryListResponse

class CountryListCallback: TAPDefaultDataView<CountryListResponse>() {
    override fun onSuccess(response: CountryListResponse?) {
        super.onSuccess(response)
        // A null response throws here because of the non-null assertion.
        Hawk.put("kCountryList", response!!.countries as ArrayList<*>?)
    }
}
