/*
 * Lists every team, reusing ApiLogin.Constituency so that each entry reads its constituency and
 * number keys; the list comes from the team_list key.
 */
package com.evtezo.cleanair.teamedit;

import com.evtezo.cleanair.Login.ApiLogin;

import java.util.List;

/** team_list_dropdown's reply: every team with its number. */
public class Apigetteam {
    private String status;
    private List<ApiLogin.Constituency> teamList;

    public String getStatus() { return status; }
    public List<ApiLogin.Constituency> getTeamList() { return teamList; }
}
