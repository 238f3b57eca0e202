package com.lorsaria.automovetosdcard.screens;

/**
 * Older name of {@link BaseScreen}, kept for the screens that extend it.
 */
public abstract class BaseActivity extends BaseScreen {
}
