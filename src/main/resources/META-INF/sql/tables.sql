create table Loyalty_Policy (
	policyNumber VARCHAR(75) not null primary key,
	screenName VARCHAR(75) not null
);
