/*
 * Uses the default data-view behaviour unchanged for general case responses.
 */
package io.lorrevex.onetalk.activity

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView
import io.lorrevex.onetalk.model.response.GeneralCaseResponse

class GeneralCaseEmptyCallback: TAPDefaultDataView<GeneralCaseResponse>()
