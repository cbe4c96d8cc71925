insert into Loyalty_Policy values ('P001', 'jdoe');
insert into Loyalty_Policy values ('P002', 'jdoe');
insert into Loyalty_Policy values ('P003', 'jdoe');
insert into Loyalty_Policy values ('P004', 'asmith');
