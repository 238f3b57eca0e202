package com.lorsaria.automovetosdcard.interfaces;

/**
 * Presenter of a screen; no screen has one yet.
 */
public interface BasePresenter {
}
