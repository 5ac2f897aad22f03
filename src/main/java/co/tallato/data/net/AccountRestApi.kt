package co.tallato.data.net

/**
 * The account host's Rx calls (base URL: TallatoSDK.SDKUtility.getBaseAccountUrl()). None of the
 * stores call one yet; the account calls they make are in [CoroutineAccountApi].
 */
interface AccountRestApi
