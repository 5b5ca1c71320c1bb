package com.galronor.sports.core;

/**
 * One day of the check-in board (SportsViewModel.choicesLive holds these as ChoiceItem); its
 * members come with the check-in area.
 */
public class CheckInItem {
}
