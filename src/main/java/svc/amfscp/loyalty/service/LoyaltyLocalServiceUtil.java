/*
 * Looks up the policy numbers owned by a screen name in the Loyalty_Policy table through the
 * portal's data source, and checks ownership of one number by scanning that list.
 */
package svc.amfscp.loyalty.service;

import com.liferay.portal.kernel.dao.jdbc.DataAccess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import svc.amfscp.loyalty.dto.PolicyDto;

/**
 * Reads the loyalty policies (table in META-INF/sql/tables.sql).
 */
public class LoyaltyLocalServiceUtil {

	public static List<PolicyDto> getPolicyByUsername(String screenName) throws SQLException {
		List<PolicyDto> policies = new ArrayList<>();
		// The connection, statement and result set close in reverse order even when the query
		// throws.
		try (Connection connection = DataAccess.getConnection();
				PreparedStatement statement = connection.prepareStatement(
						"select policyNumber from Loyalty_Policy where screenName = ? order by policyNumber")) {
			statement.setString(1, screenName);
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					PolicyDto dto = new PolicyDto();
					dto.setPolicyNumber(resultSet.getString(1));
					policies.add(dto);
				}
			}
		}
		return policies;
	}

	public static boolean hasPolicy(String screenName, String policyNumber) throws SQLException {
		// The match is exact and case-sensitive, so "p001" does not match an owned "P001".
		return getPolicyByUsername(screenName).stream().anyMatch(policy -> policy.getPolicyNumber().equals(policyNumber));
	}

}
