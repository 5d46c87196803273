package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.message.EquipmentRequestModel;
import de.alrevio.peppergis.client.model.message.EquipmentRequestModelImpl;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModel;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModelImpl;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.mobile.AccountModelImpl;
import de.alrevio.peppergis.client.model.staff.AreaDelivererApplicantFeedbackModel;
import de.alrevio.peppergis.client.model.staff.AreaDelivererApplicantFeedbackModelImpl;
import de.alrevio.peppergis.client.model.staff.AreaDelivererPayrollModel;
import de.alrevio.peppergis.client.model.staff.AreaDelivererPayrollModelImpl;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.message.EquipmentRequestDto;
import de.alrevio.peppergis.dto.message.RemainFetchingRequestDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.dto.staff.AreaDelivererApplicantFeedbackDto;
import de.alrevio.peppergis.dto.staff.AreaDelivererPayrollDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererAttributeValueDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererBranchDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDocumentDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererEmploymentDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererHistoryDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererHolidaySettingsDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLayerRelationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLoanObjectRelationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLocationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererMaxSalaryDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererMaxValueSetDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererNightSurchargeDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererPostcodeFavoriteDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererProxyDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRegularDeliveryAreaRelationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRelativeCommunicationDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRewardDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStatusObjectDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStatusTimeWindowDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererVehicleDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererWorkingTimesDto;
import de.alrevio.peppergis.exception.StaleStateException;

/**
 * Client model for an area deliverer. The full DTO type carries the scalar fields and the child
 * collections, while createProxy fills only identity into the proxy DTO type.
 */
public class AreaDelivererModelImpl extends AbstractModel<AreaDelivererFullDto, AreaDelivererProxyDto>
implements AreaDelivererModel {

	/**
	 * Walks every child collection of the incoming full DTO and lets each child model already in
	 * the model cache compare itself against its DTO. Children with no cached model are passed
	 * over, so children this client never loaded raise nothing. A null collection or a null single
	 * reference skips that section. The sections run in the order below, and once one check throws
	 * StaleStateException the later sections are not reached. The deliverer's own scalar fields
	 * are not compared in this method.
	 */
	@Override
	protected void checkStaleByDto (AreaDelivererFullDto areaDelivererDto) throws StaleStateException {

		// Branchs
		AreaDelivererBranchDto[] branchDtos = areaDelivererDto.getBranchs();
		// A null array skips the section and an empty array loops zero times. Both leave every
		// cached branch model unchecked.
		if (branchDtos != null) {
			for (AreaDelivererBranchDto branchDto : branchDtos) {
				// The cache is asked by model interface and DTO id, and the cast to the Impl class
				// is what exposes checkStaleState. A cached entry of some other implementation of
				// the interface would fail here with ClassCastException rather than be skipped.
				AreaDelivererBranchModelImpl branchModel =
						(AreaDelivererBranchModelImpl) getModelCache ().getModel (AreaDelivererBranchModel.class,
								branchDto.getId());
				// No cached model means there is nothing local to compare against, so this child
				// is not checked.
				if (branchModel != null) {
					branchModel.checkStaleState (branchDto);
				}
			}
		}

		// Vehicles
		AreaDelivererVehicleDto[] vehicleDtos = areaDelivererDto.getVehicles ();
		if (vehicleDtos != null) {
			for (AreaDelivererVehicleDto vehicleDto : vehicleDtos) {
				AreaDelivererVehicleModelImpl vehicleModel =
						(AreaDelivererVehicleModelImpl) getModelCache ().getModel (AreaDelivererVehicleModel.class,
								vehicleDto.getId());
				if (vehicleModel != null) {
					vehicleModel.checkStaleState (vehicleDto);
				}
			}
		}

		// Times
		AreaDelivererStatusTimeWindowDto[] statusTimeWindowDtos = areaDelivererDto.getStatusTimeWindows ();
		if (statusTimeWindowDtos != null) {
			for (AreaDelivererStatusTimeWindowDto statusTimeWindowDto : statusTimeWindowDtos) {
				AreaDelivererStatusTimeWindowModelImpl statusTimeWindowModel =
						(AreaDelivererStatusTimeWindowModelImpl) getModelCache ().getModel (AreaDelivererStatusTimeWindowModel.class, statusTimeWindowDto.getId());
				if (statusTimeWindowModel != null) {
					statusTimeWindowModel.checkStaleState (statusTimeWindowDto);
				}
			}
		}
		
		// Employment
		AreaDelivererEmploymentDto employmentDto = areaDelivererDto.getEmployment();
		// Single references are guarded on both the DTO and its id, so a DTO without an id is
		// skipped before the cache is asked.
		if (employmentDto != null && employmentDto.getId() != null) {
			AreaDelivererEmploymentModelImpl employmentModel =
					(AreaDelivererEmploymentModelImpl) getModelCache ().getModel (AreaDelivererEmploymentModel.class,
							employmentDto.getId());
			if (employmentModel != null) {
				employmentModel.checkStaleState (employmentDto);
			}
		}
		
		// ARewards
		AreaDelivererRewardDto[] aRewardDtos = areaDelivererDto.getReward ();
		if (aRewardDtos != null) {
			for (AreaDelivererRewardDto aRewardDto : aRewardDtos) {
				AreaDelivererRewardModelImpl aRewardModel =
						(AreaDelivererRewardModelImpl) getModelCache ().getModel (AreaDelivererRewardModel.class, aRewardDto.getId());
				if (aRewardModel != null) {
					aRewardModel.checkStaleState (aRewardDto);
				}
			}
		}
		
		// Night Surcharge
		AreaDelivererNightSurchargeDto[] aNightSurchargeDtos = areaDelivererDto.getNightSurcharge ();
		if (aNightSurchargeDtos != null) {
			for (AreaDelivererNightSurchargeDto aNightSurchargeDto : aNightSurchargeDtos) {
				AreaDelivererNightSurchargeModelImpl aNightSurchargeModel =
						(AreaDelivererNightSurchargeModelImpl) getModelCache ().getModel (AreaDelivererNightSurchargeModel.class, aNightSurchargeDto.getId());
				if (aNightSurchargeModel != null) {
					aNightSurchargeModel.checkStaleState (aNightSurchargeDto);
				}
			}
		}
		
		// Max Salarys
		AreaDelivererMaxSalaryDto[] aMaxSalaryDtos = areaDelivererDto.getMaxSalary ();
		if (aMaxSalaryDtos != null) {
			for (AreaDelivererMaxSalaryDto aMaxSalaryDto : aMaxSalaryDtos) {
				AreaDelivererMaxSalaryModelImpl aMaxSalaryModel =
						(AreaDelivererMaxSalaryModelImpl) getModelCache ().getModel (AreaDelivererMaxSalaryModel.class, aMaxSalaryDto.getId());
				if (aMaxSalaryModel != null) {
					aMaxSalaryModel.checkStaleState (aMaxSalaryDto);
				}
			}
		}
		
		// Account
		AccountDto accountDto = areaDelivererDto.getAccount();
		// Same guard as for the employment: the account is looked up only when it is present and
		// carries an id.
		if (accountDto != null && accountDto.getId() != null) {
			AccountModelImpl accountModel =
					(AccountModelImpl) getModelCache ().getModel (AccountModel.class,
							accountDto.getId());
			if (accountModel != null) {
				accountModel.checkStaleState (accountDto);
			}
		}
		
		
		// Layer relations follow the same lookup-and-check pattern as the sections above.
		AreaDelivererLayerRelationDto [] areaDelivererLayerRelationDtos = areaDelivererDto.getAreaDelivererLayerRelations();
		
		if (areaDelivererLayerRelationDtos != null) {
			for (AreaDelivererLayerRelationDto areaDelivererLayerRelationDto: areaDelivererLayerRelationDtos) {
				AreaDelivererLayerRelationModelImpl areaDelivererLayerRelationModel =
						(AreaDelivererLayerRelationModelImpl) getModelCache ().getModel (AreaDelivererLayerRelationModel.class,
								areaDelivererLayerRelationDto.getId());
				if (areaDelivererLayerRelationModel != null) {
					areaDelivererLayerRelationModel.checkStaleState (areaDelivererLayerRelationDto);
				}
			}
				
			}
		
		// Working Times
		AreaDelivererWorkingTimesDto[] workingTimeDtos = areaDelivererDto.getWorkingTimes ();
		if (workingTimeDtos != null) {
			for (AreaDelivererWorkingTimesDto workingTimeDto : workingTimeDtos) {
				AreaDelivererWorkingTimesModelImpl workingTimeModel =
						(AreaDelivererWorkingTimesModelImpl) getModelCache ().getModel (AreaDelivererWorkingTimesModel.class, workingTimeDto.getId());
				if (workingTimeModel != null) {
					workingTimeModel.checkStaleState (workingTimeDto);
				}
			}
		}	
		
		// Holiday setting
		AreaDelivererHolidaySettingsDto[] holidaySettingDtos = areaDelivererDto.getHolidaySettings ();
		if (holidaySettingDtos != null) {
			for (AreaDelivererHolidaySettingsDto holidaySettingDto : holidaySettingDtos) {
				AreaDelivererHolidaySettingsModelImpl holidaySettingModel =
						(AreaDelivererHolidaySettingsModelImpl) getModelCache ().getModel (AreaDelivererHolidaySettingsModel.class, holidaySettingDto.getId());
				if (holidaySettingModel != null) {
					holidaySettingModel.checkStaleState (holidaySettingDto);
				}
			}
		}	
		
		// Attribute values follow the same lookup-and-check pattern; only values whose model is
		// cached are compared.
		AreaDelivererAttributeValueDto [] areaDelivererAttributeValueDtos = areaDelivererDto.getAreaDelivererAttributeValues();
		
		if (areaDelivererAttributeValueDtos != null) {
			for (AreaDelivererAttributeValueDto areaDelivererAttributeValueDto: areaDelivererAttributeValueDtos) {
				AreaDelivererAttributeValueModelImpl areaDelivererAttributeValueModel =
						(AreaDelivererAttributeValueModelImpl) getModelCache ().getModel(AreaDelivererAttributeValueModel.class, areaDelivererAttributeValueDto.getId());
				if (areaDelivererAttributeValueModel != null) {
					areaDelivererAttributeValueModel.checkStaleState(areaDelivererAttributeValueDto);
				}
			}
				
			}

		
		// Documents
		AreaDelivererDocumentDto[] documentDtos = areaDelivererDto.getDocuments ();
		if (documentDtos != null) {
			for (AreaDelivererDocumentDto documentDto : documentDtos) {
				AreaDelivererDocumentModelImpl documentModel =
						(AreaDelivererDocumentModelImpl) getModelCache ().getModel (AreaDelivererDocumentModel.class, documentDto.getId());
				if (documentModel != null) {
					documentModel.checkStaleState (documentDto);
				}
			}
		}
		
		// Loan Objects
		
		AreaDelivererLoanObjectRelationDto [] areaDelivererLoanObjectRelationDtos = areaDelivererDto.getAreaDelivererLoanObjectRelations();
		
		if (areaDelivererLoanObjectRelationDtos != null) {
			for (AreaDelivererLoanObjectRelationDto areaDelivererLoanObjectRelationDto: areaDelivererLoanObjectRelationDtos) {
				AreaDelivererLoanObjectRelationModelImpl areaDelivererLoanObjectRelationModel =
						(AreaDelivererLoanObjectRelationModelImpl) getModelCache ().getModel (AreaDelivererLoanObjectRelationModel.class,
								areaDelivererLoanObjectRelationDto.getId());
				if (areaDelivererLoanObjectRelationModel != null) {
					areaDelivererLoanObjectRelationModel.checkStaleState (areaDelivererLoanObjectRelationDto);
				}
			}
		}
		
		// AreaDelivererStatusObjects
		
		AreaDelivererStatusObjectDto [] aAreaDelivererStatusObjectDtos = areaDelivererDto.getAreaDelivererStatusObject();
		
		
		if (aAreaDelivererStatusObjectDtos != null) {
			for (AreaDelivererStatusObjectDto aAreaDelivererStatusObjectDto: aAreaDelivererStatusObjectDtos) {
				AreaDelivererStatusObjectModelImpl aAreaDelivererStatusObjectModel =
						(AreaDelivererStatusObjectModelImpl) getModelCache().getModel (AreaDelivererStatusObjectModel.class,
								aAreaDelivererStatusObjectDto.getId());
				if (aAreaDelivererStatusObjectModel != null) {
					aAreaDelivererStatusObjectModel.checkStaleState(aAreaDelivererStatusObjectDto);
				}
		
			}
		}
		
// Regular delivery area relations follow the same lookup-and-check pattern.
AreaDelivererRegularDeliveryAreaRelationDto [] regularDeliveryAreaRelationDtos = areaDelivererDto.getRegularDeliveryAreaRelations();
		
		if (regularDeliveryAreaRelationDtos != null) {
			for (AreaDelivererRegularDeliveryAreaRelationDto regularDeliveryAreaRelationDto: regularDeliveryAreaRelationDtos) {
				AreaDelivererRegularDeliveryAreaRelationModelImpl regularDeliveryAreaRelationModel =
						(AreaDelivererRegularDeliveryAreaRelationModelImpl) getModelCache ().getModel (AreaDelivererRegularDeliveryAreaRelationModel.class,
								regularDeliveryAreaRelationDto.getId());
				if (regularDeliveryAreaRelationModel != null) {
					regularDeliveryAreaRelationModel.checkStaleState (regularDeliveryAreaRelationDto);
				}
			}
		}
		
		// Postcodes
		
		AreaDelivererPostcodeFavoriteDto [] postcodeFavoriteDtos = areaDelivererDto.getPostcodeFavorites();
		
		if (postcodeFavoriteDtos != null) {
			for (AreaDelivererPostcodeFavoriteDto postcodeFavoriteDto: postcodeFavoriteDtos) {
				AreaDelivererPostcodeFavoriteModelImpl postcodeFavoriteModel =
						(AreaDelivererPostcodeFavoriteModelImpl) getModelCache ().getModel (AreaDelivererPostcodeFavoriteModel.class,
								postcodeFavoriteDto.getId());
				if (postcodeFavoriteModel != null) {
					postcodeFavoriteModel.checkStaleState (postcodeFavoriteDto);
				}
			}
		}
	
		
		// AreaDelivererRelativeCommunications
		
		AreaDelivererRelativeCommunicationDto [] delivererRelativeCommunicationDtos = areaDelivererDto.getDelivererRelativeCommunications();
		
		if (delivererRelativeCommunicationDtos != null) {
			for (AreaDelivererRelativeCommunicationDto delivererRelativeCommunicationDto: delivererRelativeCommunicationDtos) {
				AreaDelivererRelativeCommunicationModelImpl delivererRelativeCommunicationModel =
						(AreaDelivererRelativeCommunicationModelImpl) getModelCache ().getModel (AreaDelivererRelativeCommunicationModel.class,
								delivererRelativeCommunicationDto.getId());
				if (delivererRelativeCommunicationModel != null) {
					delivererRelativeCommunicationModel.checkStaleState (delivererRelativeCommunicationDto);				}
			}
		}
		
		// AreaDelivererServiceProvider
		CustomerDto areaDelivererServiceProviderDto = areaDelivererDto.getAreaDelivererServiceProvider ();
		// The service provider is a customer, so it is looked up under CustomerModel and checked
		// by CustomerModelImpl, not by an area deliverer child model.
		if (areaDelivererServiceProviderDto != null && areaDelivererServiceProviderDto.getId() != null) {
			CustomerModelImpl areaDelivererServiceProviderModel =
					(CustomerModelImpl) getModelCache ().getModel (CustomerModel.class, areaDelivererServiceProviderDto.getId());
			if (areaDelivererServiceProviderModel != null) {
				areaDelivererServiceProviderModel.checkStaleState (areaDelivererServiceProviderDto);
			}
		}

		
		// Locations follow the same lookup-and-check pattern.
		AreaDelivererLocationDto[] locationDtos = areaDelivererDto.getLocations ();
		if (locationDtos != null) {
			for (AreaDelivererLocationDto locationDto : locationDtos) {
				AreaDelivererLocationModelImpl locationModel =
						(AreaDelivererLocationModelImpl) getModelCache ().getModel (AreaDelivererLocationModel.class,
								locationDto.getId());
				if (locationModel != null) {
					locationModel.checkStaleState (locationDto);
				}
			}
		}
		
		// Max value sets
		AreaDelivererMaxValueSetDto[] maxValueSetDtos = areaDelivererDto.getMaxValueSets ();
			if (maxValueSetDtos != null) {
				for (AreaDelivererMaxValueSetDto maxValueSetDto : maxValueSetDtos) {
					AreaDelivererMaxValueSetModelImpl maxValueSetModel =
							(AreaDelivererMaxValueSetModelImpl) getModelCache ().getModel (AreaDelivererMaxValueSetModel.class,
									maxValueSetDto.getId());
					if (maxValueSetModel != null) {
						maxValueSetModel.checkStaleState (maxValueSetDto);
					}
				}
			}
		
		// History
		AreaDelivererHistoryDto[] delivererHistorieDtos = areaDelivererDto.getDelivererHistories ();			
			if (delivererHistorieDtos != null) {

				for (AreaDelivererHistoryDto delivererHistorieDto : delivererHistorieDtos) {
					AreaDelivererHistoryModelImpl delivererHistorieModel =
							(AreaDelivererHistoryModelImpl) getModelCache ().getModel (AreaDelivererHistoryModel.class,
									delivererHistorieDto.getId());
					if (delivererHistorieModel != null) {
						delivererHistorieModel.checkStaleState (delivererHistorieDto);
					}
				}
			}

		
		// Feedbacks
		AreaDelivererApplicantFeedbackDto[] feedbackDtos = areaDelivererDto.getFeedbacks ();
		if (feedbackDtos != null) {
			for (AreaDelivererApplicantFeedbackDto feedbackDto : feedbackDtos) {
				AreaDelivererApplicantFeedbackModelImpl feedbackModel =
						(AreaDelivererApplicantFeedbackModelImpl) getModelCache ().getModel (AreaDelivererApplicantFeedbackModel.class, feedbackDto.getId());
				if (feedbackModel != null) {
					feedbackModel.checkStaleState (feedbackDto);
				}
			}
		}
		
		// Equipment requests
		EquipmentRequestDto[] equipmentRequestDtos = areaDelivererDto.getEquipmentRequests ();
		if (equipmentRequestDtos != null) {
			for (EquipmentRequestDto equipmentRequestDto : equipmentRequestDtos) {
				EquipmentRequestModelImpl equipmentRequestModel =
						(EquipmentRequestModelImpl) getModelCache ().getModel (EquipmentRequestModel.class, equipmentRequestDto.getId());
				if (equipmentRequestModel != null) {
					equipmentRequestModel.checkStaleState (equipmentRequestDto);
				}
			}
		}
		
		// Remain fetching requests
		RemainFetchingRequestDto[] remainFetchingRequestDtos = areaDelivererDto.getRemainFetchingRequests ();
		if (remainFetchingRequestDtos != null) {
			for (RemainFetchingRequestDto remainFetchingRequestDto : remainFetchingRequestDtos) {
				RemainFetchingRequestModelImpl remainFetchingRequestModel =
						(RemainFetchingRequestModelImpl) getModelCache ().getModel (RemainFetchingRequestModel.class, remainFetchingRequestDto.getId());
				if (remainFetchingRequestModel != null) {
					remainFetchingRequestModel.checkStaleState (remainFetchingRequestDto);
				}
			}
		}
		
		// Payroll object
		AreaDelivererPayrollDto[] payrollDtos = areaDelivererDto.getPayrolls ();
		if (payrollDtos != null) {
			for (AreaDelivererPayrollDto payrollDto : payrollDtos) {
				AreaDelivererPayrollModelImpl payrollModel =
						(AreaDelivererPayrollModelImpl) getModelCache ().getModel (AreaDelivererPayrollModel.class, payrollDto.getId());
				if (payrollModel != null) {
					payrollModel.checkStaleState (payrollDto);
				}
			}
		}
	}

	/**
	 * Builds the full DTO from this model's scalar fields plus a reference to the service
	 * provider. None of the child collections walked in checkStaleByDto are put into it.
	 */
	@Override
	public AreaDelivererFullDto createDto () {

		AreaDelivererFullDto areaDelivererDto;
		Long id = getId();
		// A null id means the deliverer has no persistent identity yet, so the DTO is keyed by the
		// temporary UUID. Otherwise it carries the id together with the version.
		if (id == null) {
			areaDelivererDto = new AreaDelivererFullDto (getTempUUID ());
		} else {
			areaDelivererDto = new AreaDelivererFullDto (id, getVersion ());
		}
		areaDelivererDto.setDelivererNumber(getDelivererNumber()); 
		areaDelivererDto.setLastName(getLastName());
		areaDelivererDto.setFirstName(getFirstName());
		areaDelivererDto.setBirthday(getBirthday());
		areaDelivererDto.setPhoneNumber(getPhoneNumber());
		areaDelivererDto.setMobileNumber(getMobileNumber());
		areaDelivererDto.setEmail(getEmail());
		areaDelivererDto.setLogo(getLogo());
		areaDelivererDto.setExternalNumber(getExternalNumber());
		areaDelivererDto.setSalutation(getSalutation());
		areaDelivererDto.setAcademicTitle(getAcademicTitle());
		areaDelivererDto.setBirthName(getBirthName());
		// The provider is written as its proxy DTO, not as a full DTO. When no provider is set,
		// the DTO field is left as the constructor made it.
		CustomerModelImpl areaDelivererServiceProvider = (CustomerModelImpl) getAreaDelivererServiceProvider ();
		if (areaDelivererServiceProvider != null) {
			areaDelivererDto.setAreaDelivererServiceProvider(areaDelivererServiceProvider.createProxy());
		}
		areaDelivererDto.setApplicantNumber(getApplicantNumber());
		// Hash and salt are copied from the model as they are; nothing here derives or checks
		// them.
		areaDelivererDto.setApplicantHash(getApplicantHash());
		areaDelivererDto.setApplicantSalt(getApplicantSalt());
		areaDelivererDto.setApplicantConfirmed(getApplicantConfirmed());
		areaDelivererDto.setApplicantDescription(getApplicantDescription());
		areaDelivererDto.setSource(getSource());
		areaDelivererDto.setReleasedFromWorkDate(getReleasedFromWorkDate());
		areaDelivererDto.setNotes(getNotes());


		return areaDelivererDto;
	}

	/**
	 * Fills in nothing but identity: the temporary UUID while the deliverer has no id, and id plus
	 * version afterwards. createDto uses the same form when it refers to the service provider.
	 */
	@Override
	public AreaDelivererProxyDto createProxy () {

		AreaDelivererProxyDto areaDelivererDto;
		Long id = getId();
		// Same identity rule as in createDto: the temporary UUID before an id exists, id and
		// version afterwards.
		if (id == null) {
			areaDelivererDto = new AreaDelivererProxyDto (getTempUUID ());
		} else {
			areaDelivererDto = new AreaDelivererProxyDto (id, getVersion ());
		}
		
		return areaDelivererDto;
	}
	
	
}
