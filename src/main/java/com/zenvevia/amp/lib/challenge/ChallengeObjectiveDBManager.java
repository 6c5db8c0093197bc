/*
 * Static helpers over the user database for two tables. One records whether a challenge's
 * instructions were shown; the other holds each objective's challenge id, status, selected and
 * correct answers, and check flag. Each method takes the DatabaseService lock before any query and
 * releases it in a finally block, so an exception still unlocks it. Writes go through
 * insertOrUpdate keyed on an id column. Reads build SQL with the integer id concatenated in, and
 * deleteChallengeTables clears both tables for one challenge. ChallengeInstructionsFragment writes
 * the instructions row when its start button is clicked.
 */
package com.zenvevia.amp.lib.challenge;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the database manager class , which will handle all database tasks for
 * objective
 */
public class ChallengeObjectiveDBManager 
{
	
  	private static final String TAG		= "ChallengeObjectiveDBManager";
  	
  	// STATUS VALUES FOR LOCKED,UNLOCKED,PASSED,FAILED FOR THE CHALLENGE OBJECTIVE
  	public static final String OBJECTIVE_STATUS_LOCKED = "LOCKED";
  	public static final String OBJECTIVE_STATUS_UNLOCKED = "UNLOCKED";
  	public static final String OBJECTIVE_STATUS_PASSED = "PASSED";
  	public static final String OBJECTIVE_STATUS_FAILED = "FAILED";
  	
  	// SHOW AND NOT SHOW VALUES
  	public static final int Instruction_Show = 0;
  	public static final int Instruction_NotShow = 1;
  	
  	
  	// DATABASE TABLES 
  	private static final String DB_OBJECTIVES_TABLE								= "ChallengeObjectives";
  	private static final String DB_INSTRUCTIONS_SHOW_TABLE						= "Challenge_Instructions_Show"; 
    	
    // OBJECTIVES TABLE COLUMN
  	private static final String Column_Objective_ID								= "objectiveId";
  	/**
  	 * Shared by both tables, and deleteChallengeTables filters both deletes on this column.
  	 */
  	private static final String Column_Challenge_ID								= "challengeId";
  	private static final String Column_Objective_Status 						= "objective_status";
  	private static final String Column_Objective_Correct_Answer					= "objective_correct_answer";
  	private static final String Column_Objective_Selected_Answer				= "objective_selected_answer";
  	private static final String Column_Objective_Check_Answer					= "objective_check_answer";
  	
  	// INSTRUCTIONS TABLE COLUMN
  	private static final String Column_Instruction_Show 						= "instruction_show";
  	
    /**
     * Inserts selected instruction show value in database.
     */
   
  	public static void insertIntoInstructionsTable(int challengeId, boolean instruction_show)
   	{
  		ContentValues values = new ContentValues();
  		// When challengeId is 0 no columns are put, so insertOrUpdate receives an empty
  		// ContentValues.
  		if(challengeId!=0)
  		{
  			// Square brackets are SQLite's quoted-identifier form around the column names.
  			values.put("[" + Column_Challenge_ID + "]", challengeId);
  			values.put("[" + Column_Instruction_Show + "]", instruction_show);
  		}
      
  	    Log.i(TAG,"challengeId="+challengeId+","+Column_Instruction_Show+"="+instruction_show);
  	    DatabaseService database = DatabaseManager.getUserDatabase();
  	    try
  	    {
  	    	database.lock();
  	    	// Keyed on the challengeId column. The unbracketed column name is what is passed as
  	    	// the key.
  	    	long val = database.insertOrUpdate(DB_INSTRUCTIONS_SHOW_TABLE, values, Column_Challenge_ID);
  	    	Log.i(TAG,"val="+val);
  	    }
  	    finally
  	    {
  	        database.unlock();
  	    }	
  	}
  	
   /**
    * Retrieve all Values From Instructions Table
    * @return Item
    */
    
  	public static Item getValuesFromInstructionsTable()
  	{
  		Item item=null;
  		DatabaseService userDatabase = DatabaseManager.getUserDatabase();
  		try 
  		{
  			userDatabase.lock();
  			String query = "SELECT * FROM " + DB_INSTRUCTIONS_SHOW_TABLE;
  			Cursor cursor = userDatabase.rawQuery(query);

  			while (cursor.moveToNext())
  			{
  				int challengeId = cursor.getInt(cursor.getColumnIndex(Column_Challenge_ID));
  				String instructionShow= cursor.getString(cursor.getColumnIndex(Column_Instruction_Show));
  				
  	            Log.e(TAG, ""+challengeId);
  				Log.e(TAG, ""+instructionShow);
  				
  			}
  			cursor.close();
  		}
  		finally 
  		{
  			userDatabase.unlock();
  		}
  		return item;
  	}
  	
  	/**
     * Retrieve Instruction Show value From Instruction Table
     * @return boolean
     */
  	
  	public static boolean getInstructionShowValue(int challengeId)
  	{
  		DatabaseService userDatabase = DatabaseManager.getUserDatabase();
  		boolean instructionShow = false; 
  		try 
  		{
  			userDatabase.lock();
  			// challengeId is an int, so the concatenated WHERE clause can only contain a number.
  			String query = "SELECT " + Column_Instruction_Show + " FROM " + DB_INSTRUCTIONS_SHOW_TABLE
  					+ " WHERE (" + Column_Challenge_ID+ "="+challengeId + ")";
  			Cursor cursor = userDatabase.rawQuery(query);
  			while (cursor.moveToNext())
  			{
  				String str_instructionShow= cursor.getString(cursor.getColumnIndex(Column_Instruction_Show));
  			
  				// A boolean written through ContentValues is compared here as the text "1". If
  				// several rows match, the last one decides, and with no row the result stays
  				// false.
  				if(str_instructionShow.equalsIgnoreCase("1"))
  		  		{
  					instructionShow=true;
  		  		}
  				else
  				{
  					instructionShow=false;
  				}
  				Log.e(TAG, ""+ instructionShow);
  			}
  			cursor.close();
  		}
  		finally 
  		{
  			userDatabase.unlock();
  		}
  		return instructionShow;
  	}
  	
  	
//****************************************** OBJECTIVES TABLE ***********************************************************************

  	/**
     * insert values in Objectives Table
     */

  	public static void insertIntoObjectivesTable(int objectiveId, int challengeId, String objective_status
  			, int objective_selected_answer, int objective_correct_answer, boolean objective_check_answer)
  	{
  		ContentValues values = new ContentValues();
  		// An objectiveId of 0 leaves the values empty, though the row is still written through
  		// insertOrUpdate.
  		if(objectiveId != 0)
  		{
  			values.put("[" + Column_Objective_ID + "]", objectiveId);
  			values.put("[" + Column_Challenge_ID + "]", challengeId);
  			values.put("[" + Column_Objective_Status + "]", objective_status);
  			values.put("[" + Column_Objective_Correct_Answer + "]", objective_correct_answer);
  			values.put("[" + Column_Objective_Selected_Answer + "]", objective_selected_answer);
  			values.put("[" + Column_Objective_Check_Answer + "]", objective_check_answer);
  		}

  		Log.i(TAG,Column_Objective_ID+"="+objectiveId+","
  				+Column_Objective_Status+"="+objective_status+","
  				+Column_Objective_Correct_Answer +" ="+objective_correct_answer+","
  				+Column_Objective_Selected_Answer+ "="+ objective_selected_answer+","
  				+Column_Objective_Check_Answer+ "="+ objective_check_answer);
  				
  		DatabaseService database = DatabaseManager.getUserDatabase();
  		try
  		{
  			database.lock();
  			// Keyed on objectiveId, unlike the instructions table, which is keyed on challengeId.
  			long val = database.insertOrUpdate(DB_OBJECTIVES_TABLE, values, Column_Objective_ID);
  			Log.i(TAG,"val="+val);
  		}
  		finally
  		{
  			database.unlock();
  		}	
  	}

  	/**
     * Retrieve ObjectiveStatusArray From Objective Table
     * @return List
     */
  	
  	public static List<String> getObjectiveStatusArray()
  	{
  		DatabaseService userDatabase = DatabaseManager.getUserDatabase();
  		// Collects the status of every objective across all challenges, in cursor order. With no
  		// rows the list comes back empty rather than null.
  		List<String> objStatusArray =new ArrayList<String>();
  		try 
  		{
  			userDatabase.lock();
  			
  			String query = "SELECT * FROM " + DB_OBJECTIVES_TABLE;
  			Cursor cursor = userDatabase.rawQuery(query);
  			while (cursor.moveToNext())
  			{
  				String objStatus = cursor.getString(cursor.getColumnIndex(Column_Objective_Status));			
  				objStatusArray.add(objStatus);
  			}
  			cursor.close();
  		}
  		finally 
  		{
  			userDatabase.unlock();
  		}
  		return objStatusArray;
  	}
  	
  	/**
     * Retrieve ObjectiveStatusValue From Objective Table
     * @return String
     */
  	
  	public static String getObjectiveStatusValue(int objectiveId)
  	{
  		DatabaseService userDatabase = DatabaseManager.getUserDatabase();
  		// Stays null when no row matches objectiveId. If several match, the last row's status is
  		// returned.
  		String objStatus = null;
  		try 
  		{
  			userDatabase.lock();
  			String query = "SELECT * FROM " + DB_OBJECTIVES_TABLE
  					+ " WHERE (" + Column_Objective_ID + "=" +objectiveId + ")";
  			
  			Log.e(TAG+"-getObjectiveStatusValue","query::"+query);
  			Cursor cursor = userDatabase.rawQuery(query);
  			while (cursor.moveToNext())
  			{
  				objStatus = cursor.getString(cursor.getColumnIndex(Column_Objective_Status));
  				
  			}
  			cursor.close();
  		}
  		finally 
  		{
  			userDatabase.unlock();
  		}
  		return objStatus;
  	}
  	
  	/**
     * Retrieve ObjectiveValues From Objective Table
     * @return Objectives
     */
  	public static Objectives getObjectiveValues(int objectiveId)
  	{
  		DatabaseService userDatabase = DatabaseManager.getUserDatabase();
  		// Returned even when no row matches. In that case objectiveId is 0, status is null and the
  		// check flag is a null Boolean.
  		Objectives objectives = new Objectives();
  		try 
  		{
  			userDatabase.lock();
  			String query = "SELECT * FROM " + DB_OBJECTIVES_TABLE
  					+ " WHERE (" + Column_Objective_ID + "=" +objectiveId + ")";
  			Cursor cursor = userDatabase.rawQuery(query);
  			while (cursor.moveToNext())
  			{
  				int objectiveCorrectAnswer = cursor.getInt(cursor.getColumnIndex(Column_Objective_Correct_Answer));
  				int objectiveSelectedAnswer = cursor.getInt(cursor.getColumnIndex(Column_Objective_Selected_Answer));
  				String objectiveStatus = cursor.getString(cursor.getColumnIndex(Column_Objective_Status));
  				String objective_check_answer = cursor.getString(cursor.getColumnIndex(Column_Objective_Check_Answer));
  				Boolean b_objective_check_answer=false ;
  				// The stored check flag counts as true only when its text is "1". Any other text
  				// sets false.
  				if(objective_check_answer.equalsIgnoreCase("1"))
  				{
  					b_objective_check_answer=true;
  					objectives.setObjective_check_answer(b_objective_check_answer);
  				}
  				else
  				{
  					b_objective_check_answer=false;
  					objectives.setObjective_check_answer(b_objective_check_answer);
  				}
  				
  				
  				objectives.setObjective_correct_answer(objectiveCorrectAnswer);
  				objectives.setObjective_selected_answer(objectiveSelectedAnswer);
  				objectives.setObjective_status(objectiveStatus);
  				// Taken from the parameter rather than the row, which matches it because of the
  				// WHERE clause.
  				objectives.setObjectiveId(objectiveId);
  			}
  			cursor.close();
  		}
  		finally 
  		{
  			userDatabase.unlock();
  		}
  		return objectives;
  	}

    
//****************************************** Delete Challenge Tables *********************************************************************
  	
    /**
     * Delete challenge Objectives and challenge Instructions tables
     */
    public static void deleteChallengeTables(int challengeId)
    {
    	// The completed count is reset to 0 before the rows are deleted, and this runs outside the
    	// database lock.
    	ChallengeObjectiveManager.setCompletedObjectives(challengeId, 0);
    	DatabaseService database = DatabaseManager.getUserDatabase();
        try 
        {
      	  database.lock();
      	  String deleteFromObjectivesTable = "DELETE from "+DB_OBJECTIVES_TABLE+" WHERE "+ Column_Challenge_ID+"="+challengeId; 
      	  String deleteFromInstructionsTable = "DELETE from "+DB_INSTRUCTIONS_SHOW_TABLE+" WHERE "+Column_Challenge_ID+"="+challengeId; 
          // Both deletes run under one lock hold, so no other locked operation can run between
          // them.
          database.execSQL(deleteFromObjectivesTable);
          database.execSQL(deleteFromInstructionsTable);
        }
        finally
        {
      	  database.unlock();
        }	
    }
	
//******************* This inner Class will set the value got from the Objectives table********************* 
      	
	public static class Objectives   
	{
  		/**
  		 * Fields are package-private and filled only through the setters by getObjectiveValues.
  		 * The check flag is a boxed Boolean, so it is null until set.
  		 */
  		int objectiveId;
  		String objective_status;
  		int objective_correct_answer;
  		int objective_selected_answer;
  		Boolean objective_check_answer;
  		
  		public int getObjectiveId() 
  		{
  			return objectiveId;
  		}
  		
  		public void setObjectiveId(int objectiveId) 
  		{
  			this.objectiveId = objectiveId;
  		}
  		
  		public String getObjective_status() 
  		{
  			return objective_status;
  		}
  		
  		public void setObjective_status(String objective_status) 
  		{
  			this.objective_status = objective_status;
  		}
  		
  		public int getObjective_correct_answer() 
  		{
  			return objective_correct_answer;
  		}
  		
  		public void setObjective_correct_answer(int objective_correct_answer) 
  		{
  			this.objective_correct_answer = objective_correct_answer;
  		}
  		
  		public int getObjective_selected_answer() 
  		{
  			return objective_selected_answer;
  		}
  		
  		public void setObjective_selected_answer(int objective_selected_answer) 
  		{
  			this.objective_selected_answer = objective_selected_answer;
  		}
  		
  		public Boolean getObjective_check_answer() 
  		{
  			return objective_check_answer;
  		}
  		
  		public void setObjective_check_answer(Boolean objective_check_answer) 
  		{
  			this.objective_check_answer = objective_check_answer;
  		}
	}
}
