/*
 * Caches fare media and their related records in an SQLCipher database and returns them as RxJava
 * 1 Observables or plain objects. Each fare medium row lives in CachedFareMedium. Its theme, fare
 * category, bank card details and barcode validation sit in side tables keyed by the medium's
 * uuid; saveFareMediumSync writes all of them, and getFareMediums reads the main rows and then
 * fills each object from the side tables. Fares and one stored value per medium are saved and read
 * together as FareMediumContents, and one visual validation config is kept on its own.
 * saveFareMediums reconciles the cache with a server list by deleting media the server no longer
 * sends, clearing the shared side tables, rewriting every sent medium and reading the result back,
 * so which methods run at call time and which only on subscription decides when rows change.
 */
package co.tallato.data.fare_medium.local

import android.app.Application
import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils

import androidx.core.util.Pair

import co.tallato.data.data_store.local.SQLCipherLocalStore
import co.tallato.domain.interactor.fare_medium.TransferBalanceRequestData
import co.tallato.domain.model.common.BMResponse
import co.tallato.domain.model.common.LoadConfig
import co.tallato.domain.model.common.Response
import co.tallato.domain.model.fare_medium.BankCardDetails
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.fare_medium.FareMediumVisualValidation
import co.tallato.domain.model.fare_medium.TransferPassRequestData
import co.tallato.domain.model.fare_medium.fare_contents.FareMediumContents
import co.tallato.domain.model.fare_medium.fares.Fare
import co.tallato.domain.model.manage.FareCategory
import co.tallato.sdk.TallatoSDK
import co.tallato.sdk.Theme
import co.tallato.sdk.Utils
import co.tallato.sdk.model.common.BarcodeValidationV2
import co.tallato.sdk.post_body.PostPassActivation

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import net.zetetic.database.sqlcipher.SQLiteDatabase

import okhttp3.ResponseBody

import rx.Observable
import rx.functions.Func1

import timber.log.Timber

/**
 * Relies on the inherited database field and open() from SQLCipherLocalStore, and every method
 * here that touches database calls open() first, so a new query should do the same. The companion
 * mappers each turn one cursor row into a model and are handed to the inherited mapToList and
 * mapToOne helpers.
 */
class FareMediumLocalEntityStoreImpl(private val application: Application) : SQLCipherLocalStore(application), FareMediumLocalEntityStore {

    // region Mappers

    companion object {

        /**
         * Builds a FareMedium from one CachedFareMedium row using the same column names that
         * saveFareMediumSync writes; is_active_faremedium counts as true only when it holds 1, and
         * state is read as a long and narrowed to Int. viewedTimeMs is always null, and theme,
         * category, bank card and barcode data are left unset because getFareMediums attaches them
         * afterwards.
         */
        private val fareMediumMapper = Func1<Cursor, FareMedium> { cursor ->
            val fareMediumUuid = cursor.getString(cursor.getColumnIndex("fare_medium_uuid"))
            val name = cursor.getString(cursor.getColumnIndex("name"))
            val nickname = cursor.getString(cursor.getColumnIndex("nickname"))
            val category = cursor.getString(cursor.getColumnIndex("category"))
            val type = cursor.getInt(cursor.getColumnIndex("type"))
            val barcode = cursor.getString(cursor.getColumnIndex("fare_medium_id"))
            val printedCardNumber = cursor.getString(cursor.getColumnIndex("printed_card_number"))
            val payload = cursor.getString(cursor.getColumnIndex("barcode_payload"))
            val activeFareMedium = cursor.getInt(cursor.getColumnIndex("is_active_faremedium")) == 1
            val downloadTime = cursor.getLong(cursor.getColumnIndex("download_time"))
            val state = cursor.getLong(cursor.getColumnIndex("state"))
            val institutionAccountUuid=cursor.getString(cursor.getColumnIndex("institution_account_id"))
            val imagePath=cursor.getString(cursor.getColumnIndex("image_path"))
            //mapping StoredValue
            val storedValue=cursor.getInt(cursor.getColumnIndex("fare_medium_stored_value"))
            val preTaxBalance=cursor.getInt(cursor.getColumnIndex("fare_medium_pre_tax_balance"))
            val postTaxBalance=cursor.getInt(cursor.getColumnIndex("fare_medium_post_tax_balance"))
            val transferableBalance=cursor.getInt(cursor.getColumnIndex("fare_medium_transferable_balance"))
            // Null (not sent) stays null: a count of 0 means that the card can't be moved yet.
            val remainingTransferCount = cursor.getColumnIndex("remaining_transfer_count").let { if (cursor.isNull(it)) null else cursor.getInt(it) }
            val nextResetInDays = cursor.getColumnIndex("next_reset_in_days").let { if (cursor.isNull(it)) null else cursor.getInt(it) }
            //mapping transferTime
            val transferTime=cursor.getString(cursor.getColumnIndex("transfer_time"))
            FareMedium(
                    uuid = fareMediumUuid,
                    name = name,
                    nickname = nickname,
                    category = category,
                    type = type,
                    fareMediumId = barcode,
                    barcodePayload = payload,
                    activeFareMedium = activeFareMedium,
                    downloadTimeMs = downloadTime,
                    viewedTimeMs = null,
                    printedCardNumber = printedCardNumber,
                    state = state.toInt(),
                    institutionAccountId = institutionAccountUuid,
                    storedValue =storedValue,
                    imagePath = imagePath,
                    preTaxBalance = preTaxBalance,
                    postTaxBalance = postTaxBalance,
                    transferTime = transferTime,
                    transferableBalance = transferableBalance,
                    remainingTransferCount = remainingTransferCount,
                    nextResetInDays = nextResetInDays)
        }

        /**
         * Maps one CachedFares row as written by saveFares; is_active counts as true only for 1.
         */
        private val fareMapper = Func1<Cursor, Fare> { cursor ->
            val uuid = cursor.getString(cursor.getColumnIndex("uuid"))
            val fareMediumUuid = cursor.getString(cursor.getColumnIndex("fare_medium_uuid"))
            val name = cursor.getString(cursor.getColumnIndex("name"))
            val shortDescription = cursor.getString(cursor.getColumnIndex("short_description"))
            val orgId = cursor.getString(cursor.getColumnIndex("org_id"))
            val isActive = cursor.getInt(cursor.getColumnIndex("is_active")) == 1
            val expiration = cursor.getString(cursor.getColumnIndex("expiration"))

            Fare(
                    uuid = uuid,
                    fareMediumUuid = fareMediumUuid,
                    name = name,
                    shortDescription = shortDescription,
                    orgId = orgId,
                    isActive = isActive,
                    expiration = expiration)
        }

        private val fareMediumWithValueMapper = Func1<Cursor, FareMedium> { cursor ->
            val fareMediumUuid = cursor.getString(cursor.getColumnIndex("fare_medium_uuid"))
            val name = cursor.getString(cursor.getColumnIndex("name"))
            val nickname = cursor.getString(cursor.getColumnIndex("nickname"))
            val category = cursor.getString(cursor.getColumnIndex("category"))
            val type = cursor.getInt(cursor.getColumnIndex("type"))
            val barcode = cursor.getString(cursor.getColumnIndex("fare_medium_id"))
            val printedCardNumber = cursor.getString(cursor.getColumnIndex("printed_card_number"))
            val payload = cursor.getString(cursor.getColumnIndex("barcode_payload"))
            val activeFareMedium = cursor.getInt(cursor.getColumnIndex("is_active_faremedium")) == 1
            val downloadTime = cursor.getLong(cursor.getColumnIndex("download_time"))
            val state = cursor.getLong(cursor.getColumnIndex("state"))
            val institutionAccountUuid=cursor.getString(cursor.getColumnIndex("institution_account_id"))
            val storedValue=cursor.getString(cursor.getColumnIndex("stored_value")).toInt()
            val imagePath=cursor.getString(cursor.getColumnIndex("image_path"))

            FareMedium(
                    uuid = fareMediumUuid,
                    name = name,
                    nickname = nickname,
                    category = category,
                    type = type,
                    fareMediumId = barcode,
                    printedCardNumber = printedCardNumber,
                    barcodePayload = payload,
                    activeFareMedium = activeFareMedium,
                    downloadTimeMs = downloadTime,
                    viewedTimeMs = null,
                    state = state.toInt(), imagePath = imagePath,
                    institutionAccountId = institutionAccountUuid,
                    storedValue = storedValue)
        }

        /**
         * The values go into Theme's constructor by position in the order uuid, accent,
         * background, primary text, secondary text, so swapping two colour arguments would still
         * compile but mix up the colours.
         */
        private val themeMapper=Func1<Cursor,Theme>{ cursor->
            //themeUuid, accentColor, backgroundColor, primaryTextColor, secondaryTextColor
            val themeUuid = cursor.getString(cursor.getColumnIndex("theme_uuid"))
            val accentColor = cursor.getString(cursor.getColumnIndex("accent_color"))
            val backGroundColor = cursor.getString(cursor.getColumnIndex("background_color"))
            val primaryTextColor=cursor.getString(cursor.getColumnIndex("primary_text_color"))
            val secondaryTextColor=cursor.getString(cursor.getColumnIndex("secondary_text_color"))
            Theme(themeUuid,accentColor,backGroundColor,primaryTextColor,
                    secondaryTextColor)
        }

        /**
         * fare_category_id is filled from FareCategory.fareMediaId in saveFareMediumSync and comes
         * back as the first constructor argument; the default flag is true only for 1, and
         * saveFareMediumSync never stores it as NULL.
         */
        private val fareCategoryMapper=Func1<Cursor,FareCategory>{ cursor ->
            val fareCatUuid=cursor.getString(cursor.getColumnIndex("fare_category_id"))
            val fareCatName=cursor.getString(cursor.getColumnIndex("fare_category_name"))
            val fareCatDefault=cursor.getInt(cursor.getColumnIndex("fare_category_is_default"))==1
            FareCategory(fareCatUuid,fareCatName,fareCatDefault)
        }

        private val barcodeValidationMapper=Func1<Cursor,BarcodeValidationV2>{ cursor ->
            cursor.getString(cursor.getColumnIndex("fare_uuid"))
            val barCodeType=cursor.getString(cursor.getColumnIndex("barcode_type"))
            val payloadType=cursor.getString(cursor.getColumnIndex("payload_type"))
            val refreshRate=cursor.getString(cursor.getColumnIndex("refresh_rate"))
            val payloadData=cursor.getString(cursor.getColumnIndex("payload_data"))
            val mediaScheme=cursor.getString(cursor.getColumnIndex("media_scheme"))
            val mediaType=cursor.getString(cursor.getColumnIndex("media_type"))
            val expiration=cursor.getLong(cursor.getColumnIndex("barcode_expiration")).toLong()
            // Only scheme, type and expiration go through the constructor, and the other four
            // fields are set inside apply, so a new field needs a line here and a matching put in
            // saveFareMediumSync.
            BarcodeValidationV2(mediaScheme,
                    mediaType,
                    expiration).apply {
                barcodeType=barCodeType
                this.payloadData=payloadData
                this.refreshRate=refreshRate
                this.payloadType=payloadType
            }
        }

        /**
         * Columns are looked up by name, so column order in VisualValidationConfig does not matter
         * to this mapper.
         */
        private val visualValidationMapper=Func1<Cursor,FareMediumVisualValidation>{ cursor ->
            val backgroundPrimaryColour=cursor.getString(cursor.getColumnIndex("background_primary_colour"))
            val backgroundSecondaryColour=cursor.getString(cursor.getColumnIndex("background_secondary_colour"))
            val glowPrimaryColour=cursor.getString(cursor.getColumnIndex("glow_primary_colour"))
            val glowSecondaryColour=cursor.getString(cursor.getColumnIndex("glow_secondary_colour"))
            FareMediumVisualValidation(backgroundPrimaryColour=backgroundPrimaryColour,
                    backgroundSecondaryColour=backgroundSecondaryColour,
                    glowPrimaryColour=glowPrimaryColour,
                    glowSecondaryColour=glowSecondaryColour)
        }

        private val bankCardDetailsMapper=Func1<Cursor,BankCardDetails>{ cursor ->
            val cardBrand=cursor.getString(cursor.getColumnIndex("bank_card_brand"))
            val bin=cursor.getString(cursor.getColumnIndex("bank_card_bin"))
            val lastFourDigits=cursor.getString(cursor.getColumnIndex("bank_card_last_four_digits"))
            BankCardDetails(cardBrand = cardBrand,
                    bin = bin,
                    lastFourDigits = lastFourDigits)
        }
    }

    // endregion

    override fun onOpenRequested() {
        // Opens the database through a FareMediumDbHelper built with the current auth token. If
        // getting the writable database throws, whatever Utils.handleDbException returns is stored
        // in database instead. That call gets the helper, its context, the same database name that
        // deleteAll removes, the token or an empty string when it is null, true, and the helper's
        // simple class name.
        database = FareMediumDbHelper(application, TallatoSDK.SDKUtility.getAuthToken())
            .run {
                try {
                    writableDatabase
                } catch (e: Exception) {
                    Utils.handleDbException(
                        this,
                        context,
                        ".i",
                        TallatoSDK.SDKUtility.getAuthToken() ?: "",
                        true,
                        FareMediumDbHelper::class.java.simpleName
                    )
                }
            }
    }


    // region Remote Entity Availability

    override fun getAllVirtualCardsAsync(): Deferred<BMResponse> {
        return GlobalScope.async {
            return@async BMResponse()
        }
    }

    override fun transferVirtualCardAsync(fareMediumId: String): Deferred<BMResponse> {
        return GlobalScope.async {
            return@async BMResponse()
        }
    }

    // endregion

    fun deleteFareMedia(fareMediumUuid:String):Observable<Boolean>{
        // open() runs at call time, but the delete itself waits until the zipped Observable is
        // subscribed. zip waits for both sides and emits a single Boolean that is true only when
        // the medium delete and the contents delete both report a result other than -1.
        open()
        val whereArgs=arrayOf(fareMediumUuid)
        val deleteFareMedia=Observable.fromCallable{
            // The uuid is matched with LIKE, so in SQLite a % or _ inside it acts as a wildcard
            // and ASCII letters match regardless of case.
            database.delete("CachedFareMedium",
                    "fare_medium_uuid LIKE ?",whereArgs)!=-1
        }
        val deleteFareContents= deleteFareMediumContents(fareMediumUuid)
        return Observable.zip(
                deleteFareMedia,
                deleteFareContents) { d1: Boolean, d2: Boolean ->
                    Timber.d("fareMedia delete - %s : %b", fareMediumUuid, d1)
                    Timber.d("fareContents delete - %s : %b", fareMediumUuid, d2)
                    d1&&d2
                }
    }
    /**
     * Removes this medium's rows from CachedFares and CachedStoredValue when subscribed, combining
     * both results with a logical and. Theme, category, bank card and barcode rows are left
     * untouched.
     */
    fun deleteFareMediumContents(fareMediumUuid:String):Observable<Boolean>{
        open()
        val whereArgs= arrayOf(fareMediumUuid)
        val deleteFares=Observable.fromCallable{
            database.delete("CachedFares","fare_medium_uuid LIKE ?",whereArgs)!=-1
        }
        val deleteStoredValue=Observable.fromCallable{
            database.delete("CachedStoredValue","fare_medium_uuid LIKE ?",whereArgs)!=-1
        }
        return Observable.zip(deleteFares,deleteStoredValue) { d1: Boolean, d2: Boolean -> d1&&d2 }
    }

    /**
     * Clears the theme rows of every medium, not only one; saveFareMediums needs this before it
     * rewrites all themes. Exceptions are printed and swallowed, so on failure the old themes stay
     * and the caller is not told.
     */
    private fun deleteFareMediumThemeData() {
        try {
            open()
            database.delete("CachedThemeTable",null,null)
        }catch(e:Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Empties the whole table, so the single insert that saveFareMediumVisualValidationConfigs
     * does next leaves at most one config row. Errors are printed and swallowed.
     */
    fun deleteFareMediumVisualValidationConfigs() {
        try {
            open()
            database.delete("VisualValidationConfig",null,null)
        }catch(e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Writes the four colours with CONFLICT_REPLACE, which overwrites any row that clashes on a
     * unique key, and returns the input object rather than a row read back.
     */
    private fun saveVisualValidationConfigSync(visualValidationConfig: FareMediumVisualValidation): FareMediumVisualValidation {
        open()
        val contentValues=ContentValues().apply {
            put("background_secondary_colour",visualValidationConfig.backgroundSecondaryColour)
            put("background_primary_colour",visualValidationConfig.backgroundPrimaryColour)
            put("glow_secondary_colour",visualValidationConfig.glowSecondaryColour)
            put("glow_primary_colour",visualValidationConfig.glowPrimaryColour)
        }
        database.insertWithOnConflict("VisualValidationConfig",null,contentValues, SQLiteDatabase.CONFLICT_REPLACE)
        return visualValidationConfig
    }

    override fun deepLinkPassActivation(passUuid: String, postPassActivation: PostPassActivation): Observable<ResponseBody> {
        return TODO("Not yet implemented")
    }

    override suspend fun updateFareMediumState(fareMediumUuid: String, newState: Int): Response<Any> {
        return Response(data = Any())
    }

    override suspend fun transferPass(fromFareMediumId: String, transferPassRequestData: TransferPassRequestData): Response<Unit> {
        return Response(data = Unit)
    }

    override suspend fun transferBalance(transferBalanceRequestData: TransferBalanceRequestData): Response<Unit> {
        return Response(data = Unit)
    }

    override suspend fun removeFareMedium(fareMediumUuid: String): Response<Any> {
        return Response(data = Any())
    }

    override suspend fun getAutoLoadConfig(): Response<LoadConfig> {
        return Response(data = LoadConfig())
    }

    /**
     * Runs on subscription and matches fare_medium_uuid exactly with =, while the delete methods
     * match with LIKE.
     */
    private fun getFares(fareMediumUUID: String): Observable<List<Fare>> {
        return Observable.fromCallable{
            open()
            val cursor = database.rawQuery("SELECT * FROM CachedFares WHERE fare_medium_uuid=?", arrayOf(fareMediumUUID))

            mapToList(cursor, fareMapper)
        }
    }

    private fun getStoredValue(fareMediumUUID: String): Observable<String> {
        // The SELECT text is built at call time by joining StoredValueTable.columns with commas,
        // while the query itself runs only on subscription. Only the stored_value column of the
        // row that mapToOne maps is emitted.
        val projection = ("SELECT %s FROM %s WHERE %s LIKE ?").format(
                TextUtils.join(",", FareMediumDbHelper.StoredValueTable.columns),
                "CachedStoredValue",
                "fare_medium_uuid")

        return Observable.fromCallable{
            open()
            val cursor = database.rawQuery(projection, arrayOf(fareMediumUUID))
            mapToOne(cursor) {
                cursor.getString(cursor.getColumnIndex("stored_value"))
            }
        }
    }

    private fun saveFares(fareMediumUUID: String, fares: List<Fare>): Observable<List<Fare>> {
        // Unlike saveStoredValue, these inserts run as soon as saveFares is called, before anyone
        // subscribes, and the returned Observable just emits the input list. Every fare is stored
        // under the fareMediumUUID argument rather than its own fareMediumUuid, and a clash on a
        // unique key replaces the old row.
        open()
        fares.forEach {
            val contentValues = ContentValues().apply {
                put("uuid", it.uuid)
                put("fare_medium_uuid", fareMediumUUID)
                put("name", it.name)
                put("short_description", it.shortDescription)
                put("org_id", it.orgId)
                put("is_active", it.isActive)
                put("expiration", it.expiration)
            }

            database.insertWithOnConflict("CachedFares", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
        }
        return Observable.just(fares)
    }

    private fun saveStoredValue(fareMediumUUID: String, storedValue: String): Observable<String> {
        // Deferred: nothing is written until the Observable is subscribed. It emits the input
        // string, not a value read back.
        return Observable.fromCallable{
            val contentValues = ContentValues().apply {
                put("fare_medium_uuid", fareMediumUUID)
                put("stored_value", storedValue)
            }
            open()
            database.insertWithOnConflict("CachedStoredValue", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
            storedValue
        }

    }

    override fun getFareMediums(queryParameters: Map<String, String?>): Observable<List<FareMedium>> {
        // All work runs on subscription. After mapping every CachedFareMedium row, four more
        // lookups run per medium, so three cached media cost 1 + 4 × 3 = 13 queries on the
        // subscribing thread. The lookups set fields on the mapped objects in place before the
        // list is emitted.
        return Observable.fromCallable{
            open()
            // The SELECT lists FareMediumTable.columns explicitly, so any column fareMediumMapper
            // reads must be in that list; otherwise getColumnIndex returns -1 for it.
            val projection = ("SELECT %s FROM %s").format(
                    TextUtils.join(",", FareMediumDbHelper.FareMediumTable.columns),
                    "CachedFareMedium")
            val cursor = database.rawQuery(projection, null)
            val fareMediumList:List<FareMedium> =
            mapToList(cursor, fareMediumMapper)
            for ( fareMedium in fareMediumList){
                val theme=getCachedFareMediumTheme(fareMedium.uuid)
                val cachedBankCardDetails=getCachedBankCardDetails(fareMedium.uuid)
                val cachedFareCategory=getCachedFareMediumCategory(fareMedium.uuid)
                //setting theme
                fareMedium.theme=theme
                //setting Fare Category
                fareMedium.fareCategory=cachedFareCategory
                //setting card details values
                fareMedium.bankCardDetails=cachedBankCardDetails
                //setting barcodeValidation
                fareMedium.barcodePayloadV2 = getCachedBarcodeValidationV2(fareMedium.uuid)
            }
            return@fromCallable fareMediumList
        }
    }

    /**
     * Reads the cached barcode validation of a fare medium.
     * @param uuid Fare Medium UUID value
     */
    private fun getCachedBarcodeValidationV2(uuid: String): BarcodeValidationV2?{
        open()
        // Barcode rows are keyed by fare_uuid, which saveFareMediumSync fills with the fare
        // medium's uuid, so a medium uuid is the right argument here. Returns null when no row
        // exists and otherwise the row mapped by barcodeValidationMapper.
        val projection="SELECT \nfare_uuid,\nbarcode_type,\npayload_type,\nrefresh_rate,\npayload_data,\nmedia_scheme,\nmedia_type,\nbarcode_expiration\n FROM\n CachedBarcodeValidationV2 \n where fare_uuid =?"
        val queryResultCursor=database.rawQuery(projection,arrayOf(uuid))
        if(queryResultCursor.count>0){
            val barcodeValidationV2=
                mapToOne(queryResultCursor, barcodeValidationMapper)
            return barcodeValidationV2
        }
        queryResultCursor.close()
        return null
    }

    /**
     * @param uuid Fare Medium UUID value
     */
    private fun getCachedFareMediumTheme(uuid: String): Theme?{
        open()
        // fare_medium_uuid is selected but themeMapper does not read it. Returns null when the
        // medium has no theme row; after saveFareMediums that means the server sent this medium
        // without a theme.
        val projection="SELECT \nfare_medium_uuid,\ntheme_uuid,\naccent_color,\nbackground_color,\nprimary_text_color,\nsecondary_text_color\n FROM\n CachedThemeTable \n where fare_medium_uuid =?"
        val queryResultCursor=database.rawQuery(projection,arrayOf(uuid))
        if(queryResultCursor.count>0){
            val theme=
                mapToOne(queryResultCursor, themeMapper)
            return theme
        }
        queryResultCursor.close()
        return null

    }

    /**
     * @param uuid Fare Medium UUID value
     */
    private fun getCachedFareMediumCategory(uuid: String): FareCategory?{
        open()
        // Returns null when no category row exists for the medium, which after saveFareMediums
        // means the server sent it with no fareCategory.
        val projection="SELECT \nfare_category_id,\nfare_category_name,\nfare_category_is_default\n FROM\n CachedFareCategoryTable \n where fare_medium_uuid =?"
        val queryResultCursor=database.rawQuery(projection,arrayOf(uuid))
        if(queryResultCursor.count>0){
            val theme=
                mapToOne(queryResultCursor, fareCategoryMapper)
            return theme
        }
        queryResultCursor.close()
        return null
    }

    /**
     * @param uuid Fare Medium UUID value
     */
    private fun getCachedBankCardDetails(uuid: String): BankCardDetails?{
        open()
        // Returns null when no bank card row exists for the medium; only brand, BIN and last four
        // digits are kept.
        val projection="SELECT\nbank_card_brand,\nbank_card_bin,\nbank_card_last_four_digits\n FROM\n CachedBankCardDetailsTable\n where fare_medium_uuid =?"
        val queryResultCursor=database.rawQuery(projection,arrayOf(uuid))
        if(queryResultCursor.count>0){
            val bankCardDetails=
                mapToOne(queryResultCursor, bankCardDetailsMapper)
            return bankCardDetails
        }
        queryResultCursor.close()
        return null
    }

    override fun getFareMediaVisualValidationConfigs(): Observable<FareMediumVisualValidation> {
        // Reads every row of VisualValidationConfig and maps one of them; since the save path
        // empties the table before each insert, normally at most one row exists.
        return Observable.fromCallable{
            open()
            val projection = ("SELECT * FROM VisualValidationConfig")
            val cursor = database.rawQuery(projection, null)
            mapToOne(cursor, visualValidationMapper)
        }
    }

    override fun getFareMediumContents(fareMediumUuid: String): Observable<FareMediumContents> {
        // Both queries wait for subscription, and zip pairs the fares list with the stored value,
        // which may be null. transferTime is always null and activeFare keeps its default, because
        // this store does not persist either of them with the contents.
        val fares = getFares(fareMediumUuid)
        val storedValueCache = getStoredValue(fareMediumUuid)
        return Observable.zip(fares, storedValueCache){ _fares: List<Fare> ,_storedValueCache:String?->
            FareMediumContents(
                    storedValue = _storedValueCache,
                    fares = _fares,
                    transferTime = null)
        }
    }

    override fun saveFareMediums(newFareMediumList: List<FareMedium>): Observable<List<FareMedium>> {
        // The cache read happens on subscription inside fromCallable, and the map step then does
        // every delete and write on that same thread, blocking on the nested Observables.
        val fareMediumObservable=Observable.fromCallable{
            val cachedList=getFareMediumsSync()
            Pair(newFareMediumList,cachedList)
        }
        return fareMediumObservable.map {fareMediumPair->
            val serverList=fareMediumPair.first
            val cachedFareMediaList=fareMediumPair.second
            // A cached medium is removed when the server list does not contain it according to
            // FareMedium's equals. If serverList is null, null == false is false, so nothing is
            // removed and nothing is saved; an empty server list instead removes every cached
            // medium.
            val fareMediaToBeRemovedList=cachedFareMediaList?.filter {
                serverList?.contains(it) == false
            }
            //Deleting fare medium from local storage which are deleted on server
            fareMediaToBeRemovedList?.forEach{
                val fareMediumToDelete=it
                val fareMediumId=fareMediumToDelete.uuid
                // Subscribes and blocks until both the medium row and its fares and stored value
                // are deleted.
                val deletedSuccessfully=deleteFareMediumSync(fareMediumId)
                Timber.d("Deleted Fare Medium id :%s : result : %b",
                        fareMediumId,
                        deletedSuccessfully)
            }
            //Saving new updated fare media from server to local storage
            if (serverList != null) {
                //refreshing theme data
                deleteFareMediumThemeData()
                //refreshing Fare Category data
                deleteFareCategoryTable()
                //refreshing Bank Card Details data
                deleteBankCardDetailsTable()
                // Example: cache holds A and B and the server sends B and C. A is deleted with its
                // fares and stored value, the theme, category and bank card tables are emptied for
                // all media, B and C are upserted with their side rows, and the final read returns
                // B and C. The tables must be emptied first, because saveFareMediumSync only
                // inserts side rows that are non-null and never removes one.
                serverList.forEach {
                    saveFareMediumSync(it)
                }
            }
            // Reads the cache back, so the emitted list shows what was actually stored, including
            // the download_time set while saving.
            getFareMediumsSync()
        }
    }

    /**
     * Clears the category rows of every medium; errors are printed and swallowed.
     */
    private fun deleteFareCategoryTable() {
        try {
            open()
            database.delete("CachedFareCategoryTable",null,null)
        } catch (exception:Exception){
            exception.printStackTrace()
        }
    }

    /**
     * Clears the bank card rows of every medium and logs how many rows went; errors are printed
     * and swallowed.
     */
    private fun deleteBankCardDetailsTable() {
        try {
            open()
            val nRow=database.delete("CachedBankCardDetailsTable",null,null)
            Timber.d(" deleted fare category row $nRow")
        } catch (exception:Exception){
            exception.printStackTrace()
        }
    }

    private fun getFareMediumsSync():List<FareMedium>{
        // Subscribes to getFareMediums and blocks the caller until the whole list, with its side
        // data, is read.
        return getFareMediums().toBlocking().first()
    }


    private fun deleteFareMediumSync(fareMediumId: String): Boolean {
        // Blocks until deleteFareMedia emits its combined result.
        return deleteFareMedia(fareMediumId).toBlocking().first()
    }

    private fun saveFareMediumSync(fareMedium: FareMedium): Unit {
        // Upserts one medium and then its side rows, each with CONFLICT_REPLACE. download_time is
        // set to the current wall-clock time, not taken from downloadTimeMs. Null fields such as
        // remainingTransferCount are written as SQL NULL, which fareMediumMapper turns back into
        // null, and Boolean values are read back by the mappers as 1 for true.
        open()
        val contentValues = ContentValues().apply {
            put("fare_medium_uuid", fareMedium.uuid)
            put("name", fareMedium.name)
            put("nickname", fareMedium.nickname)
            put("category", fareMedium.category)
            put("type", fareMedium.type)
            put("fare_medium_id", fareMedium.fareMediumId)
            put("printed_card_number", fareMedium.printedCardNumber)
            put("barcode_payload", fareMedium.barcodePayload)
            put("is_active_faremedium", fareMedium.activeFareMedium)
            put("download_time", System.currentTimeMillis())
            put("state", fareMedium.state)
            put("institution_account_id",fareMedium.institutionAccountId)
            put("image_path", fareMedium.imagePath)
            put("fare_medium_stored_value", fareMedium.storedValue)
            put("fare_medium_pre_tax_balance", fareMedium.preTaxBalance)
            put("fare_medium_post_tax_balance", fareMedium.postTaxBalance)
            put("fare_medium_transferable_balance", fareMedium.transferableBalance)
            put("remaining_transfer_count", fareMedium.remainingTransferCount)
            put("next_reset_in_days", fareMedium.nextResetInDays)
            put("transfer_time", fareMedium.transferTime)
        }
        database.insertWithOnConflict("CachedFareMedium", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE)
        //putting theme to local storage DB
        if(fareMedium.theme!=null){
            // A medium without a theme writes no theme row, and because saveFareMediums has
            // already emptied the table, it reads back with a null theme.
            val theme=fareMedium.theme
            ContentValues().apply {
                put("fare_medium_uuid",fareMedium.uuid)
                put("theme_uuid",theme?.uuid)
                put("accent_color",theme?.accentColor)
                put("background_color",theme?.backgroundColor)
                put("primary_text_color",theme?.primaryTextColor)
                put("secondary_text_color",theme?.secondaryTextColor)
            }.apply {
                database.insertWithOnConflict("CachedThemeTable",null,this, SQLiteDatabase.CONFLICT_REPLACE)
            }
        }
        //Saving Fare Category Details to local DB
        if(fareMedium.fareCategory!=null){
            // A null isDefault is set to false on the caller's own FareCategory object before
            // writing, so the stored flag is never NULL and reads back as false.
            if(fareMedium.fareCategory?.isDefault==null){
                fareMedium.fareCategory?.isDefault=false
            }
            val fareCategory=fareMedium.fareCategory
            ContentValues().apply {
                put("fare_medium_uuid",fareMedium.uuid)
                put("fare_category_id",fareCategory?.fareMediaId)
                put("fare_category_name",fareCategory?.fareCategoryName)
                put("fare_category_is_default",fareCategory?.isDefault)
            }.apply {
                database.insertWithOnConflict("CachedFareCategoryTable",null,this, SQLiteDatabase.CONFLICT_REPLACE)
            }
        }
        //Saving BankCard details to local storage
        if(fareMedium.bankCardDetails!=null){
            ContentValues().apply{
                put("fare_medium_uuid",fareMedium.uuid)
                //saving bank brand value to DB
                put("bank_card_brand",fareMedium.bankCardDetails?.cardBrand)
                //Saving bank card bin value to DB
                put("bank_card_bin",fareMedium.bankCardDetails?.bin)
                //Saving Last four digits to DB
                put("bank_card_last_four_digits",fareMedium.bankCardDetails?.lastFourDigits)
            }.apply {
                database.insertWithOnConflict("CachedBankCardDetailsTable",null,this, SQLiteDatabase.CONFLICT_REPLACE)
            }
        }
        if(fareMedium.barcodePayloadV2!=null){
            // The row is written under fare_uuid set to the medium uuid. saveFareMediums does not
            // empty this table, so a medium sent without barcodePayloadV2 keeps any barcode row
            // already stored for it.
            val barCodeVal2=fareMedium.barcodePayloadV2
            ContentValues().apply {
                put("fare_uuid",fareMedium.uuid)
                put("barcode_type",barCodeVal2?.barcodeType)
                put("payload_type",barCodeVal2?.payloadType)
                put("payload_data",barCodeVal2?.payloadData)
                put("refresh_rate",barCodeVal2?.refreshRate)
                put("media_scheme",barCodeVal2?.mediaScheme)
                put("media_type",barCodeVal2?.mediaType)
                put("barcode_expiration",barCodeVal2?.barcodeExpiration)
            }.apply {
                database.insertWithOnConflict("CachedBarcodeValidationV2",null,this, SQLiteDatabase.CONFLICT_REPLACE)
            }
        }
    }

    /**
     * Fares are written at once by saveFares, while the stored value is written only when the
     * zipped Observable is subscribed. The !! throws NullPointerException at call time when
     * storedValue is null, after the fares are already stored. The emitted contents carry the
     * input's transferTime and activeFare, which are not persisted.
     */
    override public fun saveFareMediumContents(fareMediumUuid: String, fareMediumContents: FareMediumContents): Observable<FareMediumContents> {
        val faresObservable = saveFares(
                fareMediumUUID = fareMediumUuid,
                fares = fareMediumContents.fares)
        val storedValueObservable = saveStoredValue(
                fareMediumUUID = fareMediumUuid,
                storedValue = fareMediumContents.storedValue!!)

        return Observable.zip(faresObservable, storedValueObservable){ _faresObservable: List<Fare> ,_storedValueObservable:String?->
            FareMediumContents(
                    storedValue = _storedValueObservable,
                    fares = _faresObservable,
                    transferTime = fareMediumContents.transferTime,
                    activeFare = fareMediumContents.activeFare)
        }
    }

    /**
     * The table is emptied at call time, but the insert waits for subscription, so calling this
     * without subscribing leaves no config stored at all.
     */
    override fun saveFareMediumVisualValidationConfigs(visualValidation: FareMediumVisualValidation): Observable<FareMediumVisualValidation> {
        deleteFareMediumVisualValidationConfigs()
        return Observable.fromCallable{
            saveVisualValidationConfigSync(visualValidation)
        }
    }

    /**
     * Empties the medium, fares, stored value and theme tables and the visual validation config,
     * then deletes the database file under the same name passed to handleDbException when opening
     * fails, and closes the store. An exception is printed and swallowed, so the steps after the
     * failing one are skipped and the caller is not told.
     */
    override fun deleteAll() {
        try {
            open()
            database.delete("CachedFareMedium", null, null)
            database.delete("CachedFares", null, null)
            database.delete("CachedStoredValue", null, null)
            database.delete("CachedThemeTable",null,null)
            deleteFareMediumVisualValidationConfigs()
            context.deleteDatabase(".i")
            close()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

    }


}
