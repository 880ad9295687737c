/*
 * Turns a card-list response into CardInfo entries and a count of usable cards. paserjson fills
 * the shared result fields, resets cardInfos, and passes each element of user_card_list to
 * paserCardInfo along with today's string from CommonUtility.getToday. That helper builds the
 * entry, adds it to cardInfos and reports whether it counts as available. The count is stored only
 * once the whole loop has finished.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardListInfo extends CommonEntity
{
    /**
     * Null until paserjson runs, and rebuilt on each call, so entries from an earlier parse are
     * dropped.
     */
    private ArrayList<CardInfo> cardInfos = null;
    /**
     * Number of cards that are both current and unused. If parsing throws partway, it keeps its
     * earlier value.
     */
    private int availableCardCount = 0;
    
    @Override
    public CardListInfo paserjson(JSONObject jsonObject)
    {
        cardInfos = new ArrayList<CardInfo>();
        int isAvalibeCount = 0;
        String today = CommonUtility.getToday();
        try
        {
            setCommonResult(jsonObject);
            JSONArray jsonList = new JSONArray();
            jsonList = JsonData.getJSONArray(jsonObject, "user_card_list");
            if (jsonList != null) 
            {
                for (int i = 0; i < jsonList.length(); i++) 
                {
                    JSONObject jsonListItem = (JSONObject)jsonList.get(i);
                    boolean isAvalibe = paserCardInfo(jsonListItem, today);
                    if (isAvalibe)
                    {
                        isAvalibeCount++;
                    }
                }
            }
            availableCardCount = isAvalibeCount;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return this;
    }
    
    /**
     * An entry with no time_finish is skipped and never added. Otherwise the finish and today
     * strings are compared lexicographically: a finish that sorts before today marks the card over
     * time, while an equal or later one leaves it current. Only a current card that is not used
     * returns true. Example: one expired unused entry, one current used entry and one current
     * unused entry give three list items and a count of one.
     */
    private boolean paserCardInfo(JSONObject jsonObject, String today) 
    {
        boolean isAvalibe = false;
        CardInfo itemData = new CardInfo();
        itemData.setGiftName(JsonData.getString(jsonObject, "gift_name", null));
        itemData.setTimeFinish(JsonData.getString(jsonObject, "time_finish", null));
        // Only the integer 1 means used; 0, a missing key or any other value reads as unused.
        boolean isUsed = JsonData.getInt(jsonObject, "is_used", 0) == 1 ? true : false;
        itemData.setUsed(isUsed);
        itemData.setVerifyCode(JsonData.getString(jsonObject, "verify_code", null));
        itemData.setImage(JsonData.getString(jsonObject, "image", null));
        
        if (itemData.getTimeFinish() == null)
        {
            return false;
        }
        if (itemData.getTimeFinish().compareTo(today) < 0)
        {
            itemData.setOverTime(true);
        }
        else
        {
            itemData.setOverTime(false);
            if (!isUsed)
            {
                isAvalibe = true;
            }
        }
        cardInfos.add(itemData);
        return isAvalibe;
    }
    
    public ArrayList<CardInfo> getCardInfos()
    {
        return cardInfos;
    }
    
    public int getAvailableCardCount()
    {
        return availableCardCount;
    }
}
