package com.qukan.media.player;

/**
 * Stand-in for the maker's QkmPlayData (its player SDK is never fetched): the play report handed
 * to OnInfoListener.onReportPlayData, which the stand-in player never sends.
 */
public class QkmPlayData {
}
