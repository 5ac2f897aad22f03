package co.tallato.tutorial

import javax.inject.Inject

/**
 * The screens' tutorial overlays. The use screen holds one but shows none.
 */
class TutorialManager @Inject constructor()
