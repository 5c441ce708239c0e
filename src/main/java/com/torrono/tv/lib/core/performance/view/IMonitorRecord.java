package com.torrono.tv.lib.core.performance.view;

/**
 * Where a sampler action (performance.Intercepter.BaseSamplerAction) records what it samples; no
 * caller records through it yet.
 */
public interface IMonitorRecord {
}
