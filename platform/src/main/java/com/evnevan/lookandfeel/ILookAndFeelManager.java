package com.evnevan.lookandfeel;

/**
 * the look and feel service: themed widgets, dialogs and layouts
 */
public interface ILookAndFeelManager {
}
