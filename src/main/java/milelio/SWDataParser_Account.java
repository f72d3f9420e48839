package milelio;

import org.json.JSONObject;

import meldario.data.SWAccount;
import meldario.filter.FilterMonster;

public class SWDataParser_Account
{
	public SWDataParser_Account(JSONObject json, FilterMonster filter, String monsterDatabase)
	{
	}

	public SWAccount getAccount()
	{
		return null;
	}
}
