package co.tallato.sdk.pojo

/**
 * Settings of the V3 pass display, read from assets/v3config.conf. None is read yet.
 */
class V3Configuration
