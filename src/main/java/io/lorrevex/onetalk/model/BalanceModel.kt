package io.lorrevex.onetalk.model

/**
 * An entry of GetCurrentBalanceResponse.balances. The app reads none of its values.
 */
class BalanceModel
