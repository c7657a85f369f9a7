package app.plugin

/** What a plugin handle stands for. */
interface PluginTarget
