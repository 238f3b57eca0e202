package com.lorsaria.automovetosdcard.datawraper.model;

import androidx.room.Entity;

/**
 * A daily scheduled transfer rule, with the same columns as {@link AutoTransferModel}.
 */
@Entity(tableName = "schedule_transfer")
public class ScheduleTransferModel extends AutoTransferModel {
}
