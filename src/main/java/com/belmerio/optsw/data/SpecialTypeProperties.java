package com.belmerio.optsw.data;

/**
 * Settings for the special types; each field keeps its default until a caller overwrites it.
 */
public class SpecialTypeProperties
{

  // attacker
  public boolean atk_include_speed = false;
  public int atk_base_cr = 0; // default CR of attacking monster

  // defender
  public int def_rival_atk = 2000; // rival attack value
  public int def_rival_nbAtk = 3; // rival number of attacks

  // healer
  public int healer_rival_atk = 2000; // rival attack value
  public int healer_rival_nbAtk = 3; // rival number of attacks
  public int healer_heal_rate = 50; // heal rate
  public int healer_heal_rounds = 3; // number of heal rounds

  public SpecialTypeProperties()
  {
  }

}
