package co.tallato.sdk.model.config

/**
 * Every theme of Themes has the background, primary text, secondary text and accent colours of
 * HeaderTheme.
 */
typealias Theme = HeaderTheme
