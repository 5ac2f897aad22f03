package co.tallato.sdk.remote_config

import co.tallato.sdk.remote_config.db.RemoteConfigDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class RemoteConfigHelper(private val remoteConfigDatabase: RemoteConfigDatabase) {

    /**
     * Returns the stored value for key in orgUuid, or defaultValue when no row exists or the
     * lookup throws. runBlocking holds the calling thread until the IO query finishes, so a call
     * from the UI thread waits on the database.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(
        key: String,
        orgUuid: String,
        defaultValue: T? = null
    ): T? = runBlocking(Dispatchers.IO) {
        try {
            // T is erased, so this cast is not checked at runtime. A stored string comes back even
            // when T is not String, and the mismatch only shows up where the caller uses the
            // result. defaultValue replaces only a null row.
            query(key, orgUuid) as? T ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }

    /**
     * Get active fares time type
     * @param organizationUuid organization uuid of account
     * @param defaultValue if not found then default value
     * @return String active fares time type
     */
    @Throws(InterruptedException::class)
    fun getActiveFareTimeType(
        organizationUuid: String,
        defaultValue: String? = null
    ) = runBlocking(context = Dispatchers.IO) {
        try {
            // The @Throws is there for Java callers. runBlocking can throw InterruptedException
            // outside this try when the waiting thread is interrupted.
            query(ACTIVE_FAR_TIME_TYPE, organizationUuid) ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }

    fun getCountryCode(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            query(INCOMM_COUNTRY_CODE, orgUuid) ?: DEFAULT_COUNTRY_CODE
        } catch (e: Exception) {
            DEFAULT_COUNTRY_CODE
        }
    }

    fun <T> getGooglePayGateway(orgUuid: String, defaultValue: T? = null) = get<T?>(KEY_GOOGLE_PAY_GATE_WAY, orgUuid, defaultValue)

    fun <T> getGooglePayMerchantId(orgUuid: String, defaultValue: T? = null) = get<T?>(KEY_GOOGLE_PAY_MERCHANT_ID, orgUuid, defaultValue)

    fun getHCaptchaSiteKey(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            // null when there is no row
            query(KEY_H_CAPTCHA_SITE_KEY, orgUuid)
        } catch (e: Exception) {
            null
        }
    }

    fun <T> getIdealClientID(orgUuid: String, defaultValue: T? = null) = get<T?>(KEY_IDEAL_CLIENT_KEY, orgUuid, defaultValue)

    fun <T> getIdealEnvironment(orgUuid: String, defaultValue: T? = null) = get<T?>(KEY_IDEAL_ENVIRONMENT, orgUuid, defaultValue)

    fun getIncommMaxValue(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            // Text that does not parse as an Int, such as "500.00", throws NumberFormatException
            // and falls back to the default of 50000.
            query(INCOMM_MAX_VALUE, orgUuid)?.toInt() ?: DEFAULT_INCOMM_MAX_VALUE
        } catch (e: Exception) {
            DEFAULT_INCOMM_MAX_VALUE
        }
    }

    fun getIncommMinValue(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            // Text that does not parse as an Int falls back to the default of 100 in the same way.
            query(INCOMM_MIN_VALUE, orgUuid)?.toInt() ?: DEFAULT_INCOMM_MIN_VALUE
        } catch (e: Exception) {
            DEFAULT_INCOMM_MIN_VALUE
        }
    }

    fun getMaxTransferCount(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            // -1 is returned for both a missing row and a non-numeric value, so callers cannot
            // tell the two apart.
            query(KEY_MAX_TRANSFER_COUNT, orgUuid)?.toInt() ?: -1
        } catch (e: Exception) {
            -1
        }
    }

    fun getPinLength(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            // A non-numeric value such as "four" falls back to DEFAULT_PIN_LENGTH, which is 4.
            query(KEY_PIN_LENGTH, orgUuid)?.toInt() ?: DEFAULT_PIN_LENGTH
        } catch (e: Exception) {
            DEFAULT_PIN_LENGTH
        }
    }

    fun getServiceLevelUUID(
        serviceLevelKey: String,
        orgUuid: String
    ) = runBlocking(Dispatchers.IO) {
        try {
            // The key comes from the caller rather than this class, and an empty string stands for
            // both a missing row and a failed lookup.
            query(serviceLevelKey, orgUuid) ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getTransferCountResetPeriod(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            query(KEY_TRANSFER_COUNT_RESET_PERIOD, orgUuid)?.toInt() ?: -1
        } catch (e: Exception) {
            -1
        }
    }

    fun getZipCode(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            query(INCOMM_ZIP_CODE, orgUuid) ?: DEFAULT_ZIP_CODE
        } catch (e: Exception) {
            DEFAULT_ZIP_CODE
        }
    }

    fun isAppRatingDisabled(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            // toBoolean() is true only for "true" in any letter case. Values like "1" or "yes"
            // give false, not the fallback.
            query(KEY_APP_RATING_DISABLED, orgUuid)?.toBoolean() ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun isCommuterBenefitFundsAllowed(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            // This reads the same key string as isCommuterBenefitsFundsAllowed, so both methods
            // always return the same value.
            query(IS_COMMUTER_BENEFIT_FUNDS_ALLOWED, orgUuid)?.toBoolean() ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun isCommuterBenefitsFundsAllowed(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            query(COMMUTER_BENEFIT_FUNDS_ALLOWED, orgUuid)?.toBoolean() ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun isCreditCardAlertMessageEnabled(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            query(KEY_CREDIT_CARD_ALERT_MESSAGE_ENABLED, orgUuid)?.toBoolean() ?: true
        } catch (e: Exception) {
            true
        }
    }

    fun isDisplayBarcode(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            // A missing row gives true, and the same happens when the lookup throws.
            query(KEY_DISPLAY_BARCODE, orgUuid)?.toBoolean() ?: true
        } catch (e: Exception) {
            true
        }
    }

    /**
     * Check if we should show fare media actions on use screen
     * @param organizationUuid organization uuid of account
     * @param defaultValue if not found then default value
     * @return Boolean true also show fare media actions and false otherwise
     */
    fun isFareMediaActionsOnUseScreenEnabled(
        organizationUuid: String,
        defaultValue: Boolean = false
    ) = runBlocking(context = Dispatchers.IO) {
        try {
            // defaultValue applies only when the row is missing or the query throws. Any stored
            // text other than "true" still gives false.
            query(SHOW_FARE_MEDIA_ACTIONS_ON_USE_SCREEN, organizationUuid)?.toBoolean() ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }

    fun isGooglePayEnabledOnStoreScreen(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            query(GOOGLE_PAY_ENABLED_ON_STORE_SCREEN, orgUuid)?.toBoolean() ?: true
        } catch (e: Exception) {
            true
        }
    }

    fun isMultiAgencyOrganisation(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            query(KEY_MULTI_AGENCY_ORG, orgUuid)?.toBoolean() ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun isMultiFactorAuthEnabled(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            query(KEY_MFA_ENABLED, orgUuid)?.toBoolean() ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun isNMIEnabled(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            query(NMI_ENABLED, orgUuid)?.toBoolean() ?: false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Check if open loop is enabled
     *
     * @param orgUuid organization uuid of account
     * @return Boolean true if enabled else false if disabled
     */
    fun isOpenLoopEnabled(orgUuid: String) = runBlocking(context = Dispatchers.IO) {
        try {
            query(KEY_OPEN_LOOP_ENABLED, orgUuid)?.toBoolean() ?: false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Check if auto pass renewal is enabled for wallet
     * @param organizationUuid organization uuid of account
     * @param defaultValue if not found then default value
     * @return Enabled true otherwise false
     */
    fun isPassAutoRenewalEnabledForWallet(
        organizationUuid: String,
        defaultValue: Boolean = false
    ) = runBlocking(context = Dispatchers.IO) {
        try {
            query(KEY_PASS_AUTO_RENEWAL_ENABLED_FOR_WALLET, organizationUuid)?.toBoolean() ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }

    fun isPaymentMandatoryForZeroTotal(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            // With no row this returns true, and the same happens when the lookup throws.
            query(PAYMENT_CHECK, orgUuid)?.toBoolean() ?: true
        } catch (e: Exception) {
            true
        }
    }

    fun isRemoveVirtualCardEnabled(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            query(KEY_ENABLE_REMOVE_VIRTUAL_CARD, orgUuid)?.toBoolean() ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun isShowVisualValidationOnUseScreenEnabled(
        organizationUuid: String,
        defaultValue: Boolean = false
    ) = runBlocking(context = Dispatchers.IO) {
        try {
            query(SHOW_VISUAL_VALIDATION_ON_USE_SCREEN, organizationUuid)?.toBoolean() ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }

    fun isSignInCaptchaEnabled(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            query(KEY_SIGN_IN_CAPTCHA, orgUuid)?.toBoolean() ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun isSignupCaptchaEnabled(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            query(KEY_SIGN_UP_CAPTCHA, orgUuid)?.toBoolean() ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun isTransferRestrictionEnabled(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            query(KEY_TRANSFER_RESTRICTION_ENABLED, orgUuid)?.toBoolean() ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun isTransferVirtualCardEnabled(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            query(KEY_TRANSFER_VIRTUAL_CARD_ENABLED, orgUuid)?.toBoolean() ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun isUPassRegistrationCodeRequired(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            query(KEY_UPASS_REGISTRATION_CODE_REQUIRED, orgUuid)?.toBoolean() ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun isUpdateProfileCaptchaEnabled(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            query(KEY_UPDATE_PROFILE_CAPTCHA, orgUuid)?.toBoolean() ?: false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * This is the only method that reads the database. It runs on the caller's thread with no
     * fallback, so DAO exceptions reach the caller. Values are keyed per organization, so the same
     * key can differ between orgUuid values.
     */
    fun query(string: String, orgUuid: String): String? {
        return remoteConfigDatabase.configDao().getConfig(string, orgUuid)
    }

    fun shouldDisableFareCategorySelection(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            query(KEY_DISABLE_FARE_CATEGORY_SELECTION, orgUuid)?.toBoolean() ?: false
        } catch (e: Exception) {
            false
        }
    }

    fun shouldHideCreateButton(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            query(KEY_HIDE_CREATE_IF_TRANSFERABLE_CARD_AVAILABLE, orgUuid)?.toBoolean() ?: false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Check flag value for hiding create new virtual card tab from user
     *
     * @param organizationUuid organization uuid of account
     * @param defaultValue default value in case of failure
     * @return If hide create new virtual card tab true otherwise false
     */
    fun shouldHideCreateVirtualCardTab(
        organizationUuid: String,
        defaultValue: Boolean = false
    ) = runBlocking(context = Dispatchers.IO) {
        try {
            query(KEY_HIDE_CREATE_VIRTUAL_CARD_TAB, organizationUuid)?.toBoolean() ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }

    /**
     * Check if time sync alert is visible
     *
     * @param orgUuid organization uuid of account
     * @return Boolean true switch is enabled and false if it is disabled
     */
    fun shouldShowTimeSyncAlert(orgUuid: String) = runBlocking(Dispatchers.IO) {
        try {
            query(KEY_SHOW_TIME_SYNC_ALERT, orgUuid)?.toBoolean() ?: false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Check if select button should be visible if
     * no default payment type is set on user's account
     *
     * @param orgUuid organization uuid of user's account
     * @param defaultValue default return value in case of failure
     * @return If enabled true else false
     */
    fun showSelectIfNoDefaultPaymentSet(orgUuid: String, defaultValue: Boolean = false) =
        runBlocking(Dispatchers.IO) {
            try {
                // Kotlin's String?.toBoolean() returns false for null, so a missing row gives
                // false. defaultValue is used only when the query throws.
                query(SHOW_SELECT_IF_NO_DEFAULT_PAYMENT_SET, orgUuid).toBoolean()
            } catch (e: Exception) {
                defaultValue
            }
        }

    /**
     * Check if custom UI of in app messaging will be used
     * @param orgUuid organization uuid of account
     * @param defaultValue default return value in case of failure
     * @return If custom UI is enabled true otherwise false
     */
    fun useCustomInAppMessagingUI(
        orgUuid: String,
        defaultValue: Boolean = false
    ) = runBlocking(Dispatchers.IO) {
        try {
            // A missing row gives false through String?.toBoolean(). defaultValue applies only
            // when the query throws.
            query(USE_IN_APP_MESSAGING_UI, orgUuid).toBoolean()
        } catch (e: Exception) {
            defaultValue
        }
    }

    companion object {

        const val DEFAULT_PIN_LENGTH = 4
        /**
         * Fallbacks are used whenever the stored value is missing or unusable.
         */
        const val DEFAULT_COUNTRY_CODE = "USA"
        const val DEFAULT_ZIP_CODE = "10043"
        const val DEFAULT_INCOMM_MIN_VALUE = 100
        const val DEFAULT_INCOMM_MAX_VALUE = 50000

        const val KEY_APP_RATING_DISABLED = "is_app_rating_disabled"
        const val KEY_PASS_AUTO_RENEWAL_ENABLED_FOR_WALLET = "enable_pass_auto_renewal_with_wallet"
        const val KEY_MULTI_AGENCY_ORG = "multi_agency_system"
        const val KEY_IDEAL_ENVIRONMENT = "ideal_environment"
        const val KEY_IDEAL_CLIENT_KEY = "ideal_client_key"
        const val KEY_GOOGLE_PAY_MERCHANT_ID = "google_pay_merchant_id"
        const val KEY_GOOGLE_PAY_GATE_WAY = "google_pay_gateway"
        const val KEY_UPASS_REGISTRATION_CODE_REQUIRED = "upass_registration_code_required"

        const val PAYMENT_CHECK = "is_payment_check_required"

        const val NMI_ENABLED = "is_nmi_enabled"
        const val KEY_SIGN_IN_CAPTCHA = "enable_captcha_signin"
        const val KEY_SIGN_UP_CAPTCHA = "enable_captcha_signup"
        const val KEY_UPDATE_PROFILE_CAPTCHA = "enable_captcha_profile"
        const val KEY_H_CAPTCHA_SITE_KEY = "hcaptcha_site_key_android"
        const val KEY_OPEN_LOOP_ENABLED = "is_open_loop_enabled"

        /**
         * The constant name is kept as it is because callers refer to it by this name.
         */
        const val ACTIVE_FAR_TIME_TYPE = "active_fare_time_type"
        const val IS_COMMUTER_BENEFIT_FUNDS_ALLOWED = "is_commuter_benefit_funds_allowed"
        /**
         * This holds the same string as IS_COMMUTER_BENEFIT_FUNDS_ALLOWED. Changing one without
         * the other makes the two commuter benefit checks read different rows.
         */
        const val COMMUTER_BENEFIT_FUNDS_ALLOWED = "is_commuter_benefit_funds_allowed"

        const val KEY_TRANSFER_COUNT_RESET_PERIOD = "allowed_card_transfer_days_interval"
        const val KEY_MAX_TRANSFER_COUNT = "allowed_card_transfer_count"

        const val KEY_TRANSFER_VIRTUAL_CARD_ENABLED = "is_card_transfer_enabled"
        const val KEY_TRANSFER_RESTRICTION_ENABLED = "is_transfer_restriction_enabled"

        const val KEY_MFA_ENABLED = "is_mfa_enabled"

        // Whether the time sync alert is shown
        const val KEY_SHOW_TIME_SYNC_ALERT = "show_time_sync_alert"

        // INCOMM related constants
        const val INCOMM_COUNTRY_CODE = "country_code_for_incomm"
        const val INCOMM_ZIP_CODE = "zip_code_for_incomm"
        const val INCOMM_MIN_VALUE = "min_value_for_incomm"
        const val INCOMM_MAX_VALUE = "max_value_for_incomm"

        // Flags for virtual card
        const val KEY_ENABLE_REMOVE_VIRTUAL_CARD = "enable_remove_virtual_card"
        const val KEY_CREDIT_CARD_ALERT_MESSAGE_ENABLED = "credit_card_alert_message_enabled"

        // Config for disabling or enabling fare category selection
        const val KEY_DISABLE_FARE_CATEGORY_SELECTION = "disable_fare_category_selection"

        // Hiding create button flag
        const val KEY_HIDE_CREATE_IF_TRANSFERABLE_CARD_AVAILABLE = "hide_create_if_transferable_card_available"

        // Flag for google pay on store screen
        const val GOOGLE_PAY_ENABLED_ON_STORE_SCREEN = "google_pay_enabled_on_store_screen"

        /**
         * This is read as an Int, so the stored text must be digits only.
         */
        const val KEY_PIN_LENGTH = "phone_pin_length"

        // flag for display barcode
        const val KEY_DISPLAY_BARCODE = "is_display_barcode"

        // Select button if no default payment type is set by user
        const val SHOW_SELECT_IF_NO_DEFAULT_PAYMENT_SET = "show_select_if_no_default_payment_set"

        // Show fare action selection options on use screen
        const val SHOW_FARE_MEDIA_ACTIONS_ON_USE_SCREEN = "show_fare_media_actions_on_use_screen"

        // Show visual validation on use screen
        const val SHOW_VISUAL_VALIDATION_ON_USE_SCREEN = "show_visual_validation_on_use_screen"

        // Use custom UI of in app messaging instead of in built
        const val USE_IN_APP_MESSAGING_UI = "use_custom_in_app_messaging_ui"

        // Flag for hiding create new virtual card tab from user
        const val KEY_HIDE_CREATE_VIRTUAL_CARD_TAB = "hide_create_virtual_card_tab"
    }
}
