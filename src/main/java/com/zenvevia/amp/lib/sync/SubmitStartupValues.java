/*
 * Sends cached data collection values at startup: submitAll reads the cached form from the data
 * collection table, pairs each field name with its value into a submit object, attaches the GCM
 * device id, and runs a SubmitFormTask for that form. Nothing is sent when the cache is null.
 */
package com.zenvevia.amp.lib.sync;

import com.zenvevia.amp.lib.datacollection.DataCollectionDBManager;
import com.zenvevia.amp.lib.datacollection.DataCollectionForm;
import com.zenvevia.amp.lib.datacollection.SubmitFormTask;
import com.zenvevia.amp.lib.messaging.Messaging;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Submits data collection values cached in the data collection table.
 */
public class SubmitStartupValues {

  @Inject
  public SubmitStartupValues() {}

  public void submitAll()
  {
    submitUserDataForms();
  }

  private DataCollectionForm.SubmitTO genSubmitTO(List<String> fields, List<String> values)
  {
    List<DataCollectionForm.SubmitObjectTO> mSubmitObjectTOList = new ArrayList<DataCollectionForm.SubmitObjectTO>();
    // Fields and values are paired by index, so values must be at least as long as fields or get
    // throws IndexOutOfBoundsException.
    for (int i = 0; i < fields.size(); i++)
    {
      mSubmitObjectTOList.add(new DataCollectionForm.SubmitObjectTO(fields.get(i), values.get(i)));
    }

    DataCollectionForm.SubmitTO mSubmitTO = new DataCollectionForm.SubmitTO(mSubmitObjectTOList, Messaging.getGcmDeviceId());

    return mSubmitTO;
  }

  private void submitUserDataForms()
  {
    DataCollectionDBManager.DataCollectionCache mDataCollectionCache = DataCollectionDBManager.getValuesFromDataCollectionTable();
    if (mDataCollectionCache != null)
    {
      DataCollectionForm.SubmitTO mSubmitTO = genSubmitTO(mDataCollectionCache.fields, mDataCollectionCache.values);
      SubmitFormTask mSubmitFormTask = new SubmitFormTask();
      // The task is initialised with the cached form id before execute hands it the submit object.
      mSubmitFormTask.init(null, mDataCollectionCache.formId);
      mSubmitFormTask.execute(mSubmitTO);
    }
  }
}
